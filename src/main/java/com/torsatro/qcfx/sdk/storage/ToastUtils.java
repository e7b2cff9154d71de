/*
 * Any duration other than 1 shows a short toast; for example, 5 gives short. The text uses
 * GameSdkLogic's context, so its instance must exist first.
 */
package com.torsatro.qcfx.sdk.storage;

import android.widget.Toast;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

/**
 * Shows a message to the player as a toast: duration 0 is short, 1 is long.
 */
public class ToastUtils {

    public static void show(String msg, int duration) {
        Toast.makeText(GameSdkLogic.getInstance().context, msg,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
