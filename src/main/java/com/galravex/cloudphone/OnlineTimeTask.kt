/*
 * Runs on the Timer's thread once per period. It adds the period to the minutes kept in shared
 * preferences, then asks the manager to check online time for this login.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.content.Context
import com.galravex.cloudphone.bean.SDKLoginResultBean
import java.util.TimerTask

/**
 * The periodic online-time check: each run counts one more period onto the cached minutes, which
 * the check then sends as onlineMinute.
 */
class OnlineTimeTask(private val gameActivity: Activity, private val loginBean: SDKLoginResultBean) : TimerTask() {
    override fun run() {
        val sharedPreferences = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
        val minutes = sharedPreferences.getInt("KEY_SDK_ONLINE_TIME", 0) + SDKCloudPhoneManager.ONLINE_TIME_PERIOD
        // commit writes before it returns, so the new total is stored before the check starts. A
        // missing key counts as 0: a first run stores just the period, and a stored 10 with a
        // period of 5 becomes 15.
        sharedPreferences.edit().putInt("KEY_SDK_ONLINE_TIME", minutes).commit()
        SDKCloudPhoneManager.checkSDKOnlineTime(gameActivity, loginBean)
    }
}
