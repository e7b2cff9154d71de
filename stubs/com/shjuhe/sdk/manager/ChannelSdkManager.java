package com.shjuhe.sdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the aggregator host program (not part of this project): it receives what a
 * plug-in reports and keeps it, one line a report, in reports.
 */
public class ChannelSdkManager {
    private static final ChannelSdkManager INSTANCE = new ChannelSdkManager();

    public final List<String> reports = new ArrayList<>();

    public static ChannelSdkManager getInstance() {
        return INSTANCE;
    }

    public void onChannelInit(boolean success) {
        reports.add("onChannelInit " + success);
    }

    public void onChannelLogined(int code, String msg, Object data) {
        reports.add("onChannelLogined " + code + " " + msg);
    }

    public void onChannelPay(int code, String msg, Object data) {
        reports.add("onChannelPay " + code + " " + msg);
    }
}
