/*
 * Both fields are parsed as strings, so internal_version must be turned into a number before it is
 * compared with the installed versionCode.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * The newest package: is_strong_update "2" makes an update compulsory; internal_version is its
 * versionCode.
 */
public class QcUpdateEntity {
    private String is_strong_update;
    private String internal_version;

    public String getIs_strong_update() {
        return is_strong_update;
    }

    public String getInternal_version() {
        return internal_version;
    }
}
