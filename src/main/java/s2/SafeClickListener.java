/*
 * Subclasses put their click handling in onMultiClick, which onClick calls only for clicks spaced
 * far enough apart.
 */
package s2;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a click coming within MIN_CLICK_DELAY ms of the last one it passed on. */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starting one delay back lets the first click pass even at clock 0, since 0 - (-1000) = 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
