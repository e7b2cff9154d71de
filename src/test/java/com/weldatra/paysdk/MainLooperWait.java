/*
 * Lets a test wait for work that another thread posts to Robolectric's paused main looper. until
 * keeps idling that looper until a condition holds, or fails after 5 s, and Recorder, a
 * main-looper handler, pairs with it so next waits for the oldest recorded message.
 */
package com.weldatra.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The pay requests answer from their HTTP thread through the paused main looper: run it until done. */
public class MainLooperWait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 5 s");
            }
            // Sleeping before idle gives the sending thread time to post; idle then runs whatever
            // is queued, which is what can make the condition true.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A caller's handler that keeps a copy of each message. */
    public static class Recorder extends Handler {
        public final List<Message> got = new ArrayList<>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so a copy is kept instead
            // of the original.
            got.add(Message.obtain(msg));
        }

        public Message next() throws InterruptedException {
            until(() -> !got.isEmpty());
            return got.remove(0);
        }
    }
}
