package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the device identifier library (not part of this project), which asks the
 * device maker's service for the OAID. Here the device's OAID is an id derived from its
 * ANDROID_ID; a device without one has no OAID and gets an error.
 */
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            getter.onOAIDGetError(new IllegalStateException("OAID not supported"));
        } else {
            getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
        }
    }
}
