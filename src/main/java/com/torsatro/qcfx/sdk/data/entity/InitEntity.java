/*
 * Parsed from the init answer. A missing cert_mode stays 0, which counts as a value other than 1.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * The init answer. cert_mode 1: a channel's own real-name data is uploaded at login; any other
 * value: players without a real name go through the SDK's certification screen.
 */
public class InitEntity {
    private int cert_mode;

    public int getCert_mode() {
        return cert_mode;
    }
}
