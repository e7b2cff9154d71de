package com.torsatro.qcfx.sdk.storage;

import android.widget.Toast;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

/**
 * Shows a message to the player as a toast: duration 0 is short, 1 is long.
 */
public class LoginRecord {

    public static void save(String msg, int duration) {
        Toast.makeText(GameSdkLogic.getInstance().context, msg,
                duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
