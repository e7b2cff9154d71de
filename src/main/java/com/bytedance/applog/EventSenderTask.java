/*
 * Runs as the periodic "sender" worker that uploads stored event packs, keeping congestion-control
 * state in a DowngradeController. Each send() call first reports any finished session and checks
 * the header, then decides from the controller's level table whether this round may post at all.
 * Events are posted one by one: 200 responses may lower the level, while a code rejected by
 * isSuccess raises it and ends the round. Delivered packs are then deleted and failed ones have
 * their fail counter raised, all in one database transaction.
 */
package com.bytedance.applog;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class EventSenderTask extends BaseWorker {
    public static final long[] DEFAULT_INTERVALS = {10 * 1000};

    // 降级拥塞控制器
    public DowngradeController downgrader;

    public EventSenderTask(final AppContext context) {
        super(context);
        // The "sender_" prefix keeps this controller's saved level apart from any other
        // controller's keys in the same preferences.
        downgrader = new DowngradeController("sender_", context.config);
    }

    @Override
    public String getName() {
        return "sender";
    }

    @Override
    public long[] getIntervals() {
        return DEFAULT_INTERVALS;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getInterval() {
        // The batch interval comes from preferences and falls back to 30 seconds when nothing is
        // stored there.
        return context.config.prefs.getLong("batch_event_interval", 30 * 1000);
    }

    @Override
    public boolean send() {
        final long now = System.currentTimeMillis();
        final SessionTracker sessionTracker = context.sessionTracker;
        if (sessionTracker != null) {
            // When the tracker returns a session bundle, it is reported as a play_session event
            // before the batch below is built.
            final Bundle sessionData = sessionTracker.getSessionBundle(now, 50 * 1000);
            if (sessionData != null) {
                AppLog.onEventV3("play_session", sessionData);
                AppLog.flush(); // 会话事件立即上报
            }
        }

        final EventStore eventStore = context.getEventStore();
        final HeaderState headerState = context.headerState;
        // An empty header or one that fails to parse returns false, unlike the congestion skip
        // below, which returns true.
        if (headerState.getSize() == 0) {
            return false;
        }

        JSONObject header = JsonUtil.parseJson(headerState.getRawHeader());
        if (header == null) {
            Logger.log("U SHALL NOT PASS!", null);
            return false;
        }

        IHeaderCustomTimelyCallback headerCustomCallback = AppLog.getHeaderCustomCallback();
        if (headerCustomCallback != null) {
            headerCustomCallback.updateHeader(header);
        }

        // These loaded events are later merged with the pending ones, and they are the only events
        // passed to updateEvent after a 200 response.
        final ArrayList<EventRecord> legacyEvents = eventStore.loadEvents(header);

        // 拥塞控制：当前时间窗口内发送次数达到上限时跳过本次发送
        final boolean congestionControlPass;
        if (downgrader.isCongestionControlEnabled()) {
            final long current = System.currentTimeMillis();
            final long[] limits = DowngradeController.DOWNGRADE_LEVELS[downgrader.level];
            // When the window has elapsed, a new one starts with this send as its first step.
            // Otherwise the send passes only while stepCount is below the row's limit; at level 0,
            // twelve sends pass within two minutes and the thirteenth is skipped. windowStartTime
            // starts at 0, so the first call always opens a window.
            if (current - downgrader.windowStartTime >= limits[0]) {
                downgrader.stepCount = 1;
                downgrader.windowStartTime = current;
                congestionControlPass = true;
            } else if (downgrader.stepCount >= limits[2]) {
                congestionControlPass = false;
            } else {
                downgrader.stepCount += 1;
                congestionControlPass = true;
            }
        } else {
            congestionControlPass = true;
        }
        if (!congestionControlPass) {
            return true;
        }

        final AppConfig config = context.config;
        final EventStore store = context.getEventStore();
        final HeaderState headState = context.headerState;
        // Pending events come first and loaded events follow, so a break below leaves the later
        // ones unsent this round.
        final ArrayList<EventRecord> events = store.getPendingEvents();
        if (legacyEvents != null) {
            events.addAll(legacyEvents);
        }
        if (events.size() > 0) {
            final ArrayList<EventRecord> sendEvents = new ArrayList<>(events.size());
            final ArrayList<EventRecord> failedEvents = new ArrayList<>(events.size());
            // One signature is computed per round and reused for every post.
            final String[] headersOrEmpty = SignatureUtil.sign(context, headState.getRawHeader(), false);
            for (EventRecord event : events) {
                final byte[] eventData = event.data;
                // Events with no payload are never posted but are still put on the delete list.
                if (eventData == null || eventData.length <= 0) {
                    sendEvents.add(event);
                    continue;
                }
                int code = PayloadEncoder.post(headersOrEmpty, event.data, config);
                if (PayloadEncoder.isSuccess(code)) {
                    // A code accepted by isSuccess but other than 200 keeps the event for retry,
                    // recording the code on it.
                    if (code != 200) {
                        event.responseCode = code;
                        failedEvents.add(event);
                        continue;
                    }
                    if (downgrader.isCongestionControlEnabled()) {
                        final long current = System.currentTimeMillis();
                        // Each 200 raises failCount until it reaches the row's second column, but
                        // only while the last level change is at most 30 minutes old. Past either
                        // limit the level drops by one and is saved. Example: after a rise to
                        // level 1 (threshold 5), five 200s raise failCount to 5 and the sixth
                        // drops to level 0. At level 0 the threshold is 0, so nothing changes.
                        if (downgrader.failCount < DowngradeController.DOWNGRADE_LEVELS[downgrader.level][1]
                                && current - downgrader.lastFailTime <= 30 * 1000 * 60) {
                            downgrader.failCount += 1;
                        } else if (downgrader.level > 0) {
                            final long downgradeTime = System.currentTimeMillis();
                            downgrader.level -= 1;
                            downgrader.stepCount = 1;
                            downgrader.failCount = 1;
                            downgrader.windowStartTime = downgradeTime;
                            downgrader.lastFailTime = downgradeTime;
                            downgrader.config.prefs
                                    .edit()
                                    .putLong(
                                            StringBuilderHelper.append(new StringBuilder(),
                                                    downgrader.prefix, "downgrade_time"),
                                            downgradeTime)
                                    .putInt(
                                            StringBuilderHelper.append(new StringBuilder(),
                                                    downgrader.prefix, "downgrade_index"),
                                            downgrader.level)
                                    .apply();
                        }
                    }
                    if (legacyEvents != null && legacyEvents.contains(event)) {
                        store.updateEvent(event, true, null, false);
                    }
                    sendEvents.add(event);
                    continue;
                }
                // 服务端拥塞：提升降级级别并结束本轮发送
                if (downgrader.isCongestionControlEnabled()) {
                    // The level rises by one and is saved with its time, so a restart within three
                    // hours keeps it. At the last row (index 4) only failCount is reset.
                    if (downgrader.level < DowngradeController.DOWNGRADE_LEVELS.length - 1) {
                        final long upgradeTime = System.currentTimeMillis();
                        downgrader.level += 1;
                        downgrader.stepCount = 1;
                        downgrader.failCount = 0;
                        downgrader.windowStartTime = upgradeTime;
                        downgrader.lastFailTime = upgradeTime;
                        downgrader.config.prefs
                                .edit()
                                .putLong(
                                        StringBuilderHelper.append(new StringBuilder(),
                                                downgrader.prefix, "downgrade_time"),
                                        upgradeTime)
                                .putInt(
                                        StringBuilderHelper.append(new StringBuilder(),
                                                downgrader.prefix, "downgrade_index"),
                                        downgrader.level)
                                .apply();
                    } else {
                        downgrader.failCount = 0;
                    }
                }
                // Events after this one are neither deleted nor marked failed, so they stay stored
                // for a later round.
                break;
            }
            if (sendEvents.size() > 0 || failedEvents.size() > 0) {
                Logger.log("setResult, " + sendEvents + ", " + failedEvents, null);
                //设置失败次数前先判断悠久事件
                Iterator<EventRecord> iterator = failedEvents.iterator();
                while (iterator.hasNext()) {
                    EventRecord fe = iterator.next();
                    // Failed events whose time is more than 10 days (864,000,000 ms) from now in
                    // either direction are deleted instead of being retried.
                    if (Math.abs(System.currentTimeMillis() - fe.time) > 864000000) { //10天
                        sendEvents.add(fe);
                        iterator.remove();
                    }
                }
                SQLiteDatabase db = null;
                try {
                    db = store.dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    // Delete errors are caught here so the fail-count updates still run and the
                    // transaction can still commit. An error during the updates skips
                    // setTransactionSuccessful, and endTransaction then rolls back the whole
                    // batch.
                    try {
                        for (EventRecord ev : sendEvents) {
                            db.execSQL("DELETE FROM pack WHERE _id=?", new String[] {String.valueOf(ev.id)});
                        }
                    } catch (Throwable t) {
                        Logger.log("U SHALL NOT PASS!", t);
                    }
                    for (EventRecord ev : failedEvents) {
                        // Any failed event that carries a session id clears the store's current
                        // session id.
                        if (ev.sessionId != null) {
                            store.setSessionId(null);
                        }
                        long failId = ev.id;
                        // The counter is raised on the in-memory record as well as in the pack
                        // row.
                        ev.failCount += 1;
                        db.execSQL("UPDATE pack SET _fail=" + ev.failCount + " WHERE _id=" + failId);
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    Logger.log("U SHALL NOT PASS!", t);
                } finally {
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            Logger.log("U SHALL NOT PASS!", e);
                        }
                    }
                }
            }

            Logger.log("sender " + sendEvents.size() + " " + events.size(), null);
        }

        return true;
    }

}
