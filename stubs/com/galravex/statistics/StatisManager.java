package com.galravex.statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics service's SDK (com.galravex.statistics, an analytics service, not
 * served): it keeps each event and login it receives, as {name or uid, appId, params}.
 */
public class StatisManager {
    public static final List<Object[]> events = new ArrayList<>();
    public static final List<Object[]> logins = new ArrayList<>();

    public static void setOnEvent(String eventName, String appId, Map<String, Object> params) {
        events.add(new Object[]{eventName, appId, params});
    }

    public static void setLogin(String uid, String appId, Map<String, Object> params) {
        logins.add(new Object[]{uid, appId, params});
    }
}
