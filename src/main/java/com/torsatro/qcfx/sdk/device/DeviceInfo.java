/*
 * Builds a JSON string describing the SDK and the device for requests. When GameSdkLogic's
 * collectDeviceInfo flag is on, device_id is the uppercase hex SHA-1 of ANDROID_ID, the serial and
 * a UUID built from Build fields, joined by "|". If there is nothing to hash, or hashing fails, it
 * falls back to a random UUID. Context, config and platform all come from the GameSdkLogic
 * singleton, and callers reach this class through the lazily created getInstance.
 */
package com.torsatro.qcfx.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    /**
     * 构建包含设备唯一标识的设备信息Json
     *
     * @return String 设备信息Json
     */
    public String buildDeviceInfoJson() {

        // These placeholders survive when collection is off. In that case phone_model is "_" + "_"
        // + "_" = "___".
        String deviceId = "_";
        String phoneBrand = "_";
        String phoneModel = "_";

        if (GameSdkLogic.getInstance().collectDeviceInfo) {
            // 拼装手机品牌型号
            phoneBrand = Build.MANUFACTURER;
            // "\\s*" removes all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro". A null MODEL
            // gives "", while MANUFACTURER is used untrimmed.
            phoneModel = null != Build.MODEL ? Build.MODEL.trim().replaceAll("\\s*", "") : "";

            Context context = GameSdkLogic.getInstance().context;
            String androidId = "";
            try {
                // Any exception here, including a null context, is caught and leaves androidId as
                // "".
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String serialId = "";
            try {
                serialId = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String uniqueId = "";
            try {
                // After the fixed prefix, each Build field adds the last digit of its length. For
                // example, a BOARD of length 7 appends "7", giving eight digits in all. A null
                // field throws, and uniqueId then stays "".
                String m_szDevIDShort = "3883756" +
                        Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 +
                        Build.DEVICE.length() % 10 +
                        Build.HARDWARE.length() % 10 +
                        Build.ID.length() % 10 +
                        Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10 +
                        Build.SERIAL.length() % 10;
                // The two int hash codes are widened to the most- and least-significant longs of
                // the UUID.
                UUID uuid = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode());
                uniqueId = uuid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removing the dashes leaves 32 hex characters, or "" if building the UUID failed.
            uniqueId = uniqueId.replace("-", "");

            StringBuilder sb = new StringBuilder();

            // Empty parts are skipped. Only androidId and serialId are followed by a "|"
            // separator.
            if ((androidId != null) && (androidId.length() > 0)) {
                sb.append(androidId).append("|");
            }
            if ((serialId != null) && (serialId.length() > 0)) {
                sb.append(serialId).append("|");
            }
            if ((uniqueId != null) && (uniqueId.length() > 0)) {
                sb.append(uniqueId);
            }

            if (sb.length() > 0) {
                try {
                    String source = sb.toString();

                    byte[] hash;
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA1");
                        digest.reset();
                        digest.update(source.getBytes("UTF-8"));
                        hash = digest.digest();
                    } catch (Exception ignored) {
                        // An empty hash produces an empty hex string, and that case falls through
                        // to the random UUID below.
                        hash = "".getBytes();
                    }

                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < hash.length; i++) {
                        // Masking keeps negative bytes in 0..255. Single digits are zero-padded,
                        // so 0x0A gives "0a", and a SHA-1 digest always yields 40 characters.
                        int b = hash[i] & 0xFF;
                        String hv = Integer.toHexString(b);
                        if (hv.length() == 1) {
                            hex.append("0");
                        }
                        hex.append(hv);
                    }
                    deviceId = hex.toString().toUpperCase(Locale.CHINA);
                    if ((deviceId != null) && (deviceId.length() > 0)) {
                        // 有效
                    } else {
                        // A random fallback means device_id differs on every call in this case.
                        deviceId = UUID.randomUUID().toString().replace("-", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
            } else {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }

        // Json
        JsonObject json = new JsonObject();
        // When sdkConfig is still null, sdk_version and game_id are sent as "".
        json.addProperty("sdk_version", null != GameSdkLogic.getInstance().sdkConfig ? GameSdkLogic.getInstance().sdkConfig.sdkVersion : "");
        json.addProperty("rom_platform", "android");
        json.addProperty("sdk_platform", GameSdkLogic.getInstance().sdkPlatform);
        json.addProperty("device_id", deviceId);
        json.addProperty("game_id", null != GameSdkLogic.getInstance().sdkConfig ? GameSdkLogic.getInstance().sdkConfig.gameId : "");
        json.addProperty("phone_model", phoneBrand + "_" + phoneModel);

        return json.toString();
    }

    /**
     * Volatile together with the double check in getInstance makes sure other threads see a fully
     * constructed instance.
     */
    public static volatile DeviceInfo instance;
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

}
