/*
 * Built in code as well as parsed: the constructor sets all four fields. Only token and user_id
 * have getters here, so is_real and channel are carried but not read through this class.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * A logged-in SDK account. channel tells whether the login came through a channel.
 */
public class LoginEntity {
    private String token;
    private boolean is_real;
    private String user_id;
    private boolean channel;

    public LoginEntity(String token, boolean isReal, String userId, boolean channel) {
        this.token = token;
        this.is_real = isReal;
        this.user_id = userId;
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }
}
