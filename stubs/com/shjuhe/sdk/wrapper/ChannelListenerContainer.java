package com.shjuhe.sdk.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the aggregator host program (not part of this project): the game's listener for
 * plug-in results (7 is logout). It keeps each result, one line each, in results.
 */
public class ChannelListenerContainer {
    private static final ChannelListenerContainer INSTANCE = new ChannelListenerContainer();

    public final List<String> results = new ArrayList<>();

    public static ChannelListenerContainer getInstance() {
        return INSTANCE;
    }

    public void onResult(int code, String msg, Object data) {
        results.add(code + " " + msg);
    }
}
