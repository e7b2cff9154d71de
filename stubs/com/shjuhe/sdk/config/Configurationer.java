package com.shjuhe.sdk.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregator host program's config (the host is not part of this project). The
 * host reads its channel config from the shipped asset juhe_channel_config.json when it starts
 * (init); plug-ins read it through getChannelConf.
 */
public class Configurationer {
    public static final String ASSET = "juhe_channel_config.json";
    private static ChannelConf channelConf;

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            channelConf = new ChannelConf(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("channel config " + ASSET + " unreadable", e);
        }
    }

    public static ChannelConf getChannelConf() {
        return channelConf;
    }

    public static class ChannelConf {
        private final JSONObject values;

        ChannelConf(JSONObject values) {
            this.values = values;
        }

        public Object getValue(String key) throws JSONException {
            return values.get(key);
        }

        public String getAppid() {
            return values.optString("appid");
        }
    }
}
