/*
 * Gson fills status from the page's JSON; it is text, so compare strings.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * The H5 pay page's outcome: status "2" is paid, "3" failed, anything else cancelled.
 */
public class PayResultEntity {
    private String status;

    public String getStatus() {
        return status;
    }
}
