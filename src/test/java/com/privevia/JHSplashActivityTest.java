/*
 * Tests JHSplashActivity through subclasses that count onJHSplashFinish calls. A portrait splash
 * image shows for exactly 2000 ms and then finishes once. Landscape picks the splash_landscape
 * drawable. When no drawable is found, the activity finishes during create and shows nothing.
 */
package com.privevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JHSplashActivityTest {

    public static class GameSplash extends JHSplashActivity {
        /**
         * Counts finish calls, so a repeated finish shows up as a value above 1.
         */
        int finished;

        @Override
        public void onJHSplashFinish() {
            finished++;
        }
    }

    /** A game that ships no splash drawables. */
    public static class BareGameSplash extends GameSplash {
        private Resources bare;

        @Override
        public Resources getResources() {
            // The wrapper is built once and reused, so every call returns the same Resources.
            if (bare == null) {
                Resources real = super.getResources();
                bare = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return 0;
                    }
                };
            }
            return bare;
        }
    }

    /**
     * Reads the image as the first child of the container, which is the first view set as content.
     */
    private static ImageView splashImage(GameSplash activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        return (ImageView) container.getChildAt(0);
    }

    @Test
    public void portraitSplashShowsForTwoSecondsThenFinishesOnce() {
        GameSplash activity = Robolectric.buildActivity(GameSplash.class).create().get();
        assertNotNull(splashImage(activity).getDrawable());
        assertEquals(0, activity.finished);

        // 1999 ms leaves it unfinished and 1 more ms finishes it, so the delay is exactly 2000 ms.
        // Five more seconds bring no second finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, activity.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, activity.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.finished);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesTheLandscapeDrawable() {
        GameSplash activity = Robolectric.buildActivity(GameSplash.class).create().get();
        // The image must be created from the splash_landscape drawable's resource id, looked up
        // the same way.
        assertEquals(activity.getResources().getIdentifier("splash_landscape", "drawable", activity.getPackageName()),
                shadowOf(splashImage(activity).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutADrawableItFinishesAtOnceAndShowsNothing() {
        GameSplash activity = Robolectric.buildActivity(BareGameSplash.class).create().get();
        // It is already finished when create returns, and no content view was added.
        assertEquals(1, activity.finished);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNull(content.getChildAt(0));
        // The later idle shows that no delayed finish is still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, activity.finished);
    }
}
