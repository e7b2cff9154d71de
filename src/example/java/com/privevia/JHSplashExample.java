/*
 * Shows how a game subclasses JHSplashActivity: the subclass records when it was created and, when
 * the splash calls onJHSplashFinish, prints the elapsed time and finishes. The test creates the
 * activity with Robolectric and advances the main looper by three seconds to see when the splash
 * hands over.
 */
package com.privevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's splash activity: the subclass a game writes. Android starts it; here Robolectric does,
 * and the example prints when the splash hands over to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class JHSplashExample {

    public static class GameSplashActivity extends JHSplashActivity {
        static long createdAt;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // Recorded before super.onCreate, so the measured time includes everything the splash
            // starts in its own onCreate.
            createdAt = SystemClock.uptimeMillis();
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onJHSplashFinish() {
            System.out.println("onJHSplashFinish after " + (SystemClock.uptimeMillis() - createdAt) + " ms: start the game here");
            finish();
        }
    }

    @Test
    public void run() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        System.out.println("splash shown, finishing: " + splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("after 3 s, finishing: " + splash.isFinishing());
    }
}
