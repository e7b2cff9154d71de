/*
 * Holds the congestion-control state for one sender: a level index into a table of send limits,
 * plus window and step counters and their timestamps. The constructor restores a recently saved
 * level from preferences, and the sender reads and changes the public fields directly.
 */
package com.bytedance.applog;

public class DowngradeController {
    /**
     * Each row is picked by level and read by the sender as {window length in ms, 200 responses
     * counted before stepping down, sends allowed per window}; row 0 allows 12 sends per two
     * minutes, later rows one send per window of 2 to 16 minutes.
     */
    public static final long[][] DOWNGRADE_LEVELS = new long[][] { { 120000L, 0, 12 },
        { 120000L, 5, 1 }, { 240000L, 5, 1 },
        { 480000L, 4, 1 }, { 960000L, 2, 1 } };

    public AppConfig config;
    public String prefix;
    public int level;
    public int stepCount;
    public int failCount;
    public long windowStartTime;
    public long lastFailTime;
    public DowngradeController(String prefix, AppConfig config) {
        this.config = config;
        this.prefix = prefix;
        this.level = 0;
        long time = config.prefs.getLong(StringBuilderHelper.append(new StringBuilder(), this.prefix, "downgrade_time"), 0);
        // A saved level is kept only if it was written less than three hours (10,800,000 ms) ago;
        // otherwise both keys are removed and the controller starts at level 0.
        if (System.currentTimeMillis() - time < 3 *3600 * 1000) {
            this.level = this.config.prefs.getInt(this.prefix + "downgrade_index", 0);
        } else {
            this.config.prefs.edit()
                    .remove(this.prefix + "downgrade_time")
                    .remove(this.prefix + "downgrade_index")
                    .apply();
        }
    }


    public final boolean isCongestionControlEnabled() {
        return config.settings.isCongestionControlEnable();
    }


}
