/*
 * Gson fills the fields from the channel-login answer, and the snake_case names are the JSON keys,
 * so renaming a field breaks parsing. The two extra parameter sets stay raw JsonObject trees, or
 * null when absent.
 */
package com.torsatro.qcfx.sdk.data.entity;

import com.google.gson.JsonObject;

/**
 * The SDK account that a channel login maps to.
 */
public class ChannelLoginEntity {
    private String user_id;
    private String token;
    private boolean is_real;
    private JsonObject otherParams;
    private JsonObject channel_extend_params;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public boolean isIs_real() {
        return is_real;
    }

    public JsonObject getOtherParams() {
        return otherParams;
    }

    public JsonObject getChannel_extend_params() {
        return channel_extend_params;
    }
}
