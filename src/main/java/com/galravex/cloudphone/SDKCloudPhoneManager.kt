/*
 * Coordinates the cloud-phone SDK for a host game as one process-wide singleton. init loads the
 * asset config, stores channel credentials in SdkConfig2 and logs in with a JSON or form request
 * depending on channelType. A successful login runs checkSDKOnlineTime, whose server answer
 * decides whether nothing happens, a periodic online-time timer starts, or the cloud SDK is
 * initialized. checkStartCloudApp needs that login result: it fetches client credentials if they
 * are missing, then calls CloudSdk.start with UI configs and a listener that routes menu clicks,
 * payments and messages back into this object. Statistics events go through StatisManager, and
 * finishCloudSDK tears down the popups, timer and SDK.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import com.sq.sdk.cloudgame.CloudSdk
import com.sq.sdk.cloudgame.CloudSdkSuper
import com.sq.sdk.cloudgame.CloudType
import com.sq.sdk.cloudgame.DialogUIConfig
import com.sq.sdk.cloudgame.FloatUIConfig
import com.sq.sdk.cloudgame.ICloudSdkApi
import com.sq.sdk.cloudgame.ICloudSdkListener
import com.sq.sdk.cloudgame.LoadingUIConfig
import com.sq.sdk.cloudgame.SdkConfig
import com.sq.sdk.cloudgame.StartConfig
import com.galravex.cloudphone.base.network.bean.ResponseBean
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.galravex.cloudphone.bean.SDKOnlineTimeResultBean
import com.galravex.cloudphone.callback.CloudPhoneInitCallback
import com.galravex.cloudphone.view.CPSDKLoadingDialogHolder
import com.galravex.cloudphone.view.CloudPhoneFloatPopup
import com.galravex.cloudphone.view.CustomizeLoadingView
import com.galravex.cloudphone.view.PortraitFullPop
import com.galravex.cloudphone.view.RestartDeviceDialogHolder
import com.galravex.cloudphone.view.StopCloudPhoneDialogHolder
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.StatisManager
import net.jalvovia.client.BaseRequest
import app.request.login.ClientTokenRequest
import app.request.login.OnlineTimeCheckRequest
import app.request.login.OutGameLoginRequest
import app.request.login.ResponseDecryptingRequest
import app.request.login.SdkLoginRequest
import app.upload.ClickThrottle
import app.upload.SdkConfig2
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import org.json.JSONObject

/**
 * des:云手机SDK管理类
 */
object SDKCloudPhoneManager {

    /**
     * Used by the Log calls below. The fields that follow are shared by login, the online-time
     * check, the timer and teardown, because this is a Kotlin object.
     */
    private const val TAG = "SDKCloudPhone"

    //个人中心弹窗类型
    private var userCenterPopType = 2

    //SDK初始化回调
    internal var cloudPhoneInitCallback: CloudPhoneInitCallback? = null
    //每隔多少分钟去检测一次
    internal var ONLINE_TIME_PERIOD = 5//分钟
    //显示图标所需分钟数
    internal var showIconNeedMinute = 0
    //SDK 配置是否初始化成功
    internal var SDKConfigure_inited = false
    //在线时长
    internal var onlineTime = 0
    //在线时长定时任务
    internal var onlineTimeTimer: Timer? = null
    //初始化成功
    internal var initSuccess = false
    //SDK 初始化次数
    internal var sdkInitCount = 0
    //记录设备重启时间
    private var deviceRestartTimes = 0L
    //记录设备开机时间
    private var deviceStartTimes = 0L
    //登录上报回调
    internal var needLoginReport = false
    //当前展示类
    private var currentPortraitFullPop: PortraitFullPop? = null

    //检查在线时长
    internal fun checkSDKOnlineTime(gameActivity: Activity, loginResultBean: SDKLoginResultBean) {
        //应用sp 存储在线时长
        val sharedPreferences: SharedPreferences = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
        // Seeds onlineTime from the locally stored minutes, or 0 if none were saved, so the
        // request reports the last known total. The same prefs file is also read for
        // "xqhy_check_state" when the exit menu is clicked.
        onlineTime = sharedPreferences.getInt("KEY_SDK_ONLINE_TIME", 0)
        //上报游戏在线时长
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["onlineMinute"] = onlineTime
        // GET request carrying onlineMinute. The reply replaces the local total, and its open
        // field picks the next step.
        OnlineTimeCheckRequest()
                .apply {
                    setCallBack(object : BaseRequest.ResponseCallBack<ResponseBean<SDKOnlineTimeResultBean>>() {
                        override fun onRequestDefeat(data: ResponseBean<*>) {
                            Log.d(TAG, "sdkCheckOnlineTimeRequest onRequestDefeat")
                            // Failures reach the caller through the same initError callback that
                            // init uses, so an online-time failure looks like an init failure.
                            cloudPhoneInitCallback?.initError(data.code, data.msg)
                        }

                        override fun onRequestSuccess(data: ResponseBean<SDKOnlineTimeResultBean>?) {
                            // A reply with no data body ends here silently: no callback, no timer
                            // and no cloud SDK init.
                            val timeBean = data?.data ?: return
                            Log.d(TAG, "sdkCheckOnlineTimeRequest onRequestSuccess")
                            //总的在线时长
                            onlineTime = timeBean.onlineMinute ?: 0
                            //应用sp 存储在线时长
                            val sharedPreferences: SharedPreferences =
                                    gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
                            val edit: SharedPreferences.Editor = sharedPreferences.edit()
                            // Saves the server total so the next check starts from it. commit()
                            // writes synchronously on the callback's thread.
                            edit.putInt("KEY_SDK_ONLINE_TIME", onlineTime)
                            //提交修改
                            edit.commit()

                            //后台 SDK 开关
                            when (timeBean.open) {
                                -1 -> {
                                    // With open == -1, only a log line is written and nothing
                                    // further starts.
                                    Log.d(TAG, "sdkCheckOnlineTimeRequest cpSDK is closed")
                                }
                                // With open == 0, showIconNeedMinute is recorded (0 when absent)
                                // and the periodic OnlineTimeTask is started. This branch does not
                                // initialize the cloud SDK directly.
                                0 -> {
                                    //开启在线时长定时任务
                                    showIconNeedMinute = timeBean.showIconNeedMinute ?: 0
                                    startOnlineTimeTimer(gameActivity, loginResultBean)
                                }
                                // With open == 1, the cloud SDK is initialized at once with this
                                // login result.
                                1 -> {
                                    initCloudSDK(gameActivity, loginResultBean)
                                }
                                else -> {
                                    // Any other value, including null, is only logged.
                                    Log.d(TAG, "sdkCheckOnlineTimeRequest cpSDK open= ${timeBean.open}")
                                }
                            }
                        }
                    })
                }.sendGetRequest(map)
    }

    //上报用户返回上报
    internal fun cloudPhoneBackReport(determineStr: String) {
        // Reports only when a login result exists. Inside apply, uid and username are read from
        // that bean.
        SdkConfig2.loginResultBean?.apply {
            val mutableMapOf = hashMapOf<String, Any>()
            //用户ID 用户名 注册渠道 云机appid 云机点击控制台 按钮名称 按钮操作类型 时间 使用时长
            mutableMapOf["user_id"] = getUnknownStr(uid);//用户ID
            mutableMapOf["user_name"] = getUnknownStr(username)//用户名
            mutableMapOf["register_channel"] = "AcmeCloudPhoneSDK-Android"//注册渠道
            mutableMapOf["cloud_appid"] = getUnknownStr(SdkConfig2.appId)//云机appid
            mutableMapOf["button_control"] = "云机控制界面点击\'控制台浮窗\'"//云机点击控制台
            mutableMapOf["button_backgame"] = "控制台界面点击\'返回游戏\'"//按钮名称
            mutableMapOf["button_determine"] = determineStr//按钮操作类型
            val currentMilliTime = System.currentTimeMillis()
            var timeStr = ""
            try {
                // Formats with the default locale and time zone. If this throws, timeStr stays
                // empty and getUnknownStr turns it into "未知".
                timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(currentMilliTime))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mutableMapOf["exitbutton_click_time"] = getUnknownStr(timeStr)
            // Usage time is measured from deviceStartTimes, which startCloudApp sets. Integer
            // division truncates, so 90 500 ms gives "90秒".
            mutableMapOf["time"] = "${(System.currentTimeMillis() - deviceStartTimes) / 1000}秒" //使用时长 单位秒
            mutableMapOf["client_type"] = "AcmeCloudPhoneSDK-Android"
            // Sent as "hook_click_client" through the map overload of eventDataReport.
            eventDataReport("hook_click_client", mutableMapOf)
        }
    }

    //设备重启
    private fun deviceRestartReport() {
        // Skipped entirely when no login result has been stored.
        SdkConfig2.loginResultBean?.apply {
            val mutableMapOf = hashMapOf<String, Any>()
            //用户ID 用户名 注册渠道 云机appid 云机点击按钮 重启前的时间 重启后的时间
            mutableMapOf["user_id"] = getUnknownStr(uid);//用户ID
            mutableMapOf["user_name"] = getUnknownStr(username)//用户名
            mutableMapOf["register_channel"] = "AcmeCloudPhoneSDK-Android"//注册渠道
            mutableMapOf["cloud_appid"] = getUnknownStr(SdkConfig2.appId)//云机appid
            mutableMapOf["restart_click"] = "点击重启按钮"//云机点击按钮
            mutableMapOf["restart_click_type"] = "云手机控制台"
            // deviceRestartTimes is set by onHandleMessage when a reboot reports status -1. This
            // report runs on status 1, so the two timestamps bracket the reboot.
            mutableMapOf["restart_click_time"] = getUnknownStr(try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(deviceRestartTimes))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            })//点击重启按钮时间
            // Always "1", because this report is only sent on the completion status.
            mutableMapOf["restart_end"] = "1"//重启是否结束
            mutableMapOf["restart_end_time"] = getUnknownStr(try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            })//重启结束时间
            eventDataReport("restart", mutableMapOf)
        }
    }

    //弹框默认配置
    private val dialogDefaultConfig: DialogUIConfig
        get() {
            // The getter builds a new DialogUIConfig on every access, so each start gets its own
            // object.
            val dialogUIConfig = DialogUIConfig()
            dialogUIConfig.customizeDialogXmlId = R.layout.cp_dialog_default_sdk
            dialogUIConfig.titleAlert = "温馨提示"
            dialogUIConfig.cancelColor = "#E9C491"
            val alertDefine = DialogUIConfig.AlertTextDefine()
            // Each text array holds the Chinese string first and the English one second.
            alertDefine.btn_exit = arrayOf("确定", "OK")
            alertDefine.idle_foreground_tips = arrayOf(
                    "您的云手机长时间未操作，为节省您的流量消耗，已自动托管到云端",
                    "Your cloud phone has not been operated for a long time. To save your data consumption, it has been automatically hosted in the cloud"
            )
            dialogUIConfig.alertTextDefine = alertDefine
            return dialogUIConfig
        }

    //悬浮球默认配置
    private val floatUIConfig: FloatUIConfig
        get() {
            // Like the dialog config, this is rebuilt on every access, including a new
            // FloatUIEventListener.
            val floatUIConfig = FloatUIConfig()
            floatUIConfig.floatIconResId = R.mipmap.cp_sdk_menu_ic
            floatUIConfig.floatBtnNetRTTImgResId = intArrayOf(R.mipmap.cp_sdk_menu_ic, R.mipmap.cp_sdk_menu_ic, R.mipmap.cp_sdk_menu_ic)
            floatUIConfig.isAutoOpenFloatWindow = true //自动打开悬浮按钮
            floatUIConfig.enableBlurBackground = false //关闭模糊背景
            floatUIConfig.floatMenuGravity = Gravity.CENTER
            floatUIConfig.floatIconLocation = intArrayOf(10, 60)
            floatUIConfig.floatMenuLayoutResId = R.layout.cp_menu_live
            //网络状态颜色
            floatUIConfig.menuNetRTTColors = arrayOf("#6BFF22", "#FFEC0E", "#FF2222")
            floatUIConfig.floatUIEventListener = FloatUIEventListener()
            // These custom view ids are the same ones onMenuClick matches for restart and
            // back-to-game.
            floatUIConfig.customizeViewIds = intArrayOf(R.id.restartLayout, R.id.backGameLayout)
            return floatUIConfig
        }

    //为了自定义加载页面
    private fun getLoadingUIConfig(context: Context): LoadingUIConfig {
        // A new CustomizeLoadingView is created for the given context on each start.
        val loadingUIConfig = LoadingUIConfig()
        loadingUIConfig.startLoadingView = CustomizeLoadingView(context)
        return loadingUIConfig
    }

    // 统计应用
    private val statisticsAppId: String by lazy { "YOUR_STATISTICS_APP_ID" }
    /**
     * statisticsAppId is also the app id passed with every StatisManager event and login call in
     * this object.
     */
    private val statisticsAppKey: String by lazy { "YOUR_STATISTICS_APP_KEY" }
    private var statisticsChannel = "Acme云机SDK-Android"//渠道

    //统计 SDK 初始化
    internal fun initSDKConfigure(gameActivity: Activity) {
        // The finished callback sets SDKConfigure_inited and sends any login report deferred
        // through needLoginReport. This covers both orders of statistics init and login response.
        SDKConfigure.init(gameActivity, statisticsAppId, statisticsAppKey, statisticsChannel, object : SDKConfigure.InitCallback {
            override fun finished(result: String) {
                SDKConfigure_inited = true
                Log.d(TAG, "统计 SDK 初始化 InitCallback:ps=$result")
                if (needLoginReport) {
                    loginReport()
                }
            }
        })
    }

    /**
     * 在 Application 中初始化云游戏 SDK
     */
    fun initInApplication(context: Application) {
        CloudSdkSuper.onAppCreate(context, false)
    }

    /**
     * 初始化SDK
     * @param channelUid   渠道用户 ID
     * @param channelJwt   渠道用户 jwt
     * @param channelId    渠道id
     * @param channelType  渠道类型
     * @param initCallback 初始化回调
     */
    fun init(gameActivity: Activity, channelUid: String, channelJwt: String?, channelId: String, channelType: Int, initCallback: CloudPhoneInitCallback?) {
        // Once initSuccess is true, repeated calls do nothing, including the statistics init and
        // config loading below.
        if (initSuccess) {
            Log.d(TAG, "SDKCloudPhoneManager initSuccess true")
            return
        }
        //SDK配置
        initSDKConfigure(gameActivity)
        // The callback is stored before the config check, so a config error can be reported
        // through it.
        cloudPhoneInitCallback = initCallback
        // initConfig fills gameId, appId and appKey from the asset. Any empty value or read
        // failure ends here with error 400, before any network call.
        if (!initConfig(gameActivity)) {
            Log.e(TAG, "SDKCloudPhoneManager 请检查配置文件是否存在，参数是否配置！")
            cloudPhoneInitCallback?.initError(400, "请检查配置文件是否存在，参数是否配置！")
            return
        }
        //保存SDK参数
        SdkConfig2.token = channelJwt
        // uid and token kept here are later Base64-encoded into the game config by initGameConfig.
        SdkConfig2.uid = channelUid
        SdkConfig2.channelId = channelId
        SdkConfig2.gameActivity = gameActivity
        // channelType 2 sends a JSON body with the channel user id and package name but no jwt.
        // Every other value sends a form POST carrying the jwt.
        if (channelType == 2) {
            //channelType 为 2 时以 JSON 方式登录
            val outGameLoginRequest = OutGameLoginRequest()
                    .apply {
                        setCallBack(object : BaseRequest.ResponseCallBack<ResponseBean<SDKLoginResultBean>>() {
                            override fun onRequestSuccess(data: ResponseBean<SDKLoginResultBean>?) {
                                // A null response is dropped without calling initCallback.
                                data ?: return
                                val loginBean = data.data
                                if (loginBean != null) {
                                    //保存登录信息
                                    SdkConfig2.loginResultBean = data.data
                                    // The stored pkgName is what startCloudApp passes to
                                    // StartConfig.setPkgName.
                                    SdkConfig2.pkgName = loginBean.appParams!!.packageName
                                    Log.d(TAG, "SDKCloudPhoneManager init onRequestSuccess")
                                    // On success the flow continues into the online-time check,
                                    // which decides the next step.
                                    data.data?.let { checkSDKOnlineTime(gameActivity, it) }
                                    // Reports at once if the statistics SDK is ready; otherwise
                                    // sets needLoginReport so initSDKConfigure's callback sends
                                    // the report later.
                                    if (SDKConfigure_inited) {
                                        loginReport()//统计 SDK 已初始化时直接上报，否则等初始化完成后上报
                                    } else {
                                        needLoginReport = true
                                    }
                                } else {
                                    //开启失败
                                    initSuccess = false
                                    // A success with an empty body only logs; initCallback is not
                                    // notified.
                                    Log.d(TAG, "SDKCloudPhoneManager init data is null")
                                }
                            }

                            override fun onRequestDefeat(data: ResponseBean<*>) {
                                // Resets the flag and forwards the server's code and message to
                                // the caller.
                                initSuccess = false
                                initCallback?.initError(data.code, data.msg)
                                Log.d(TAG, "SDKCloudPhoneManager init onRequestDefeat:code=${data.code},msg=${data.msg}")
                            }
                        })
                    }
            // LinkedHashMap keeps insertion order for the request body.
            val map: MutableMap<String, Any> = LinkedHashMap()
            //游戏id
            map["gameId"] = SdkConfig2.gameId!!
            //渠道id
            map["channelId"] = channelId
            //登录类型
            map["channelType"] = channelType
            //渠道用户id
            map["channelUserId"] = channelUid
            //游戏包名
            map["packageName"] = gameActivity.packageName
            // Unlike the other branch, this one posts the map as a JSON body.
            outGameLoginRequest.sendPostJsonRequest(map)

        } else {
            //其他渠道类型
            val map: MutableMap<String, Any> = LinkedHashMap()
            // A null jwt is sent as an empty string.
            map["channelJwt"] = channelJwt ?: ""
            map["gameId"] = SdkConfig2.gameId!!
            map["channelId"] = channelId
            map["channelType"] = channelType
            val loginRequest = SdkLoginRequest().apply {
                setCallBack(object : BaseRequest.ResponseCallBack<ResponseBean<SDKLoginResultBean>>() {
                    // Handled the same way as the JSON login path above: store the bean and
                    // pkgName, check online time, then report login now or later.
                    override fun onRequestSuccess(data: ResponseBean<SDKLoginResultBean>?) {
                        data ?: return
                        val loginBean = data.data
                        if (loginBean != null) {
                            //保存登录信息
                            SdkConfig2.loginResultBean = data.data
                            SdkConfig2.pkgName = loginBean.appParams!!.packageName
                            Log.d(TAG, "SDKCloudPhoneManager init onRequestSuccess")
                            data.data?.let { checkSDKOnlineTime(gameActivity, it) }
                            if (SDKConfigure_inited) {
                                loginReport()//统计 SDK 已初始化时直接上报，否则等初始化完成后上报
                            } else {
                                needLoginReport = true
                            }
                        } else {
                            //开启失败
                            initSuccess = false
                            Log.d(TAG, "SDKCloudPhoneManager init data is null")
                        }
                    }

                    override fun onRequestDefeat(data: ResponseBean<*>) {
                        initSuccess = false
                        initCallback?.initError(data.code, data.msg)
                        Log.d(TAG, "SDKCloudPhoneManager init onRequestDefeat:code=${data.code},msg=${data.msg}")
                    }
                })
            }
            //发送请求
            loginRequest.sendPostRequest(map)
        }
    }

    /**
     * 在线时长定时任务
     */
    internal fun startOnlineTimeTimer(gameActivity: Activity, loginBean: SDKLoginResultBean) {
        // Cancels any earlier timer, so repeated online-time checks keep a single schedule.
        onlineTimeTimer?.cancel()
        onlineTimeTimer = null
        onlineTimeTimer = Timer()
        // Delay and period are both ONLINE_TIME_PERIOD minutes in ms. The default 5 gives 300 000
        // ms, so the first run comes five minutes after scheduling. java.util.Timer runs the task
        // on its own background thread.
        onlineTimeTimer?.schedule(OnlineTimeTask(gameActivity, loginBean), ONLINE_TIME_PERIOD * 60 * 1000L, ONLINE_TIME_PERIOD * 60 * 1000L)
    }

    /**
     * 打开云机
     * @param userId      用户 uid
     * @param userPhoneId 云手机 id
     * @param bindStatus  绑定状态
     * @param instanceId  实例 id
     * @param deviceName  设备名称
     * @param deviceId    设备 id
     * @param regionId    区域 id
     * @param domainName  域名
     */
    //创建云手机入口
    fun checkStartCloudApp(userId: String, userPhoneId: String, bindStatus: Int, instanceId: String, deviceName: String, deviceId: String, regionId: Long, domainName: String) {
        // A prior successful login is required; without it the call only logs.
        val loginBean = SdkConfig2.loginResultBean
        if (loginBean == null) {
            Log.d(TAG, "loginResultBean is null")
            return
        }
        // If client credentials are missing, they are fetched behind a loading dialog, stored, and
        // then the phone is started. If the request fails, the dialog closes and nothing starts.
        if (loginBean.clientDTO == null) {
            // Uses the activity that init saved in SdkConfig2.
            val loadingDialog = CPSDKLoadingDialogHolder(SdkConfig2.gameActivity)
            loadingDialog.show()
            try {
                val requestClient = ClientTokenRequest()
                requestClient.setCallBack(object : BaseRequest.ResponseCallBack<ResponseBean<SDKLoginResultBean.ClientDTOBean>>() {
                    override fun onRequestDefeat(data: ResponseBean<*>) {
                        loadingDialog.dismiss()
                        Log.d(TAG, "CpSDKClientParamsRequest onRequestDefeat")
                    }

                    override fun onRequestSuccess(data: ResponseBean<SDKLoginResultBean.ClientDTOBean>?) {
                        loadingDialog.dismiss()
                        // A success with no body closes the dialog but does not start the phone.
                        data ?: return
                        Log.d(TAG, "CpSDKClientParamsRequest onRequestSuccess")
                        // Stored on the shared login bean, so later starts, notifyScreenshot and
                        // restartDevice can use it without another request.
                        SdkConfig2.loginResultBean!!.clientDTO = data.data
                        startCloudApp(userId, userPhoneId, bindStatus, instanceId, deviceName, deviceId, regionId, domainName)
                    }
                })
                // The request is sent with an empty parameter map.
                requestClient.sendGetRequest(LinkedHashMap<String, Any>())
            } catch (e: Exception) {
                e.printStackTrace()
                loadingDialog.dismiss()
            }
        } else {
            // Credentials are already present, so the phone starts directly.
            startCloudApp(userId, userPhoneId, bindStatus, instanceId, deviceName, deviceId, regionId, domainName)
        }

    }

    //开始请求SDK
    private fun startCloudApp(userId: String, userPhoneId: String, bindStatus: Int, instanceId: String, deviceName: String, deviceId: String, regionId: Long, domainName: String) {
        try {
            // The activity that init saved; the StartConfig below needs it.
            val gameActivity = SdkConfig2.gameActivity
            // 云机参数区
            val cloudSdkApi = CloudSdk.getInstance()
            val loginResultBean = SdkConfig2.loginResultBean
            //需要用到uid
            if (loginResultBean != null && TextUtils.isEmpty(loginResultBean.fireFoxCloudUid)) {
                loginResultBean.fireFoxCloudUid = userId
            }
            val deviceNameList = ArrayList<String>()
            deviceNameList.add(deviceName)
            // StartConfig is built from clientDTO's token and secret key. Any exception in this
            // block, including a missing bean, is caught below and only logged.
            cloudSdkApi.start(
                    gameActivity,
                    StartConfig.Builder(loginResultBean!!.clientDTO!!.clientToken, loginResultBean.clientDTO!!.clientSecretKey)
                            .setPkgName(SdkConfig2.pkgName)
                            .setUserId(userId)
                            .setUserPhoneId(userPhoneId)
                            .setBindStatus(bindStatus)
                            .setInstanceId(instanceId)
                            .setDeviceId(deviceId)//注意参数名称
                            .setDeviceNameList(deviceNameList)//注意参数名称
                            .setRegionId(regionId)
                            .setDomainName(domainName)
                            .customizeFloatUiConfig(floatUIConfig) //自定义悬浮球配置
                            .setLoadingUIConfig(getLoadingUIConfig(gameActivity!!))
                            .setDialogUIConfig(dialogDefaultConfig) //弹框配置
                            .setOrientation(0) // 设置云游屏幕的摆放方向
                            .setGameConfig(initGameConfig(userPhoneId)) //游戏配置：uid、token、userPhoneId 的 Base64
                            .setListener(object : ICloudSdkListener {
                                // Returns true only when this code shows a dialog or stops the
                                // phone. Throttled or unmatched clicks return false.
                                override fun onMenuClick(context: Context?, v: View?): Boolean {
                                    when (v?.id) {
                                        //点击重启按钮
                                        R.id.sq_cloudplay_ctrl_panel_btn_reboot, R.id.restartLayout -> {
                                            // ClickThrottle rejects a repeat click that follows
                                            // too quickly.
                                            if (ClickThrottle.isRapidClick) {
                                                //kotlin工具类 防止短时间内多次点击
                                                return false
                                            }
                                            // The callback keeps userPhoneId, so confirming the
                                            // dialog can reboot this phone.
                                            val restartDialogHolder = RestartDeviceDialogHolder(context)
                                            restartDialogHolder.setDialogHolderClickCallback(RestartDialogClickCallback(userPhoneId))
                                            restartDialogHolder.show()
                                            return true
                                        }
                                        //挂起 退出云机
                                        R.id.sq_cloudplay_ctrl_panel_btn_exit, R.id.backGameLayout -> {
                                            if (ClickThrottle.isRapidClick) {
                                                //kotlin工具类 防止短时间内多次点击
                                                return false
                                            }
                                            //展示给玩家下线机提示框
                                            val gameActivity = SdkConfig2.gameActivity!!
                                            val sharedPreferences: SharedPreferences = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
                                            // A stored state of 1 skips the confirmation dialog:
                                            // the phone stops at once and "0" is reported as the
                                            // button type. Any other value, 0 by default, shows
                                            // the stop dialog.
                                            val saveState = sharedPreferences.getInt("xqhy_check_state", 0)

                                            if (saveState == 1) {
                                                //检查状态为 1 时直接停止云机
                                                CloudSdk.getInstance().stop(context)
                                                cloudPhoneBackReport("0")
                                                return true
                                            }

                                            val stopCloudPhoneDialogHolder = StopCloudPhoneDialogHolder(context)
                                            stopCloudPhoneDialogHolder.setDialogHolderClickCallback(StopDialogClickCallback(context))
                                            stopCloudPhoneDialogHolder.show()
                                            return true
                                        }
                                    }
                                    return false
                                }

                                override fun onPayment(context: Context?, payInfo: String?): Boolean {
                                    //支付信息回调给游戏
                                    cloudPhoneInitCallback?.payment(payInfo)
                                    return false
                                }

                                override fun onMessage(code: Int, msgJson: String?): Boolean {
                                    // Message JSON is parsed in onHandleMessage; the return value
                                    // is always false.
                                    onHandleMessage(code, msgJson)
                                    return false
                                }
                            })
                            .create()
            )
            // Set only after start returns without throwing. cloudPhoneBackReport uses it for the
            // usage duration.
            deviceStartTimes = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.d(TAG, "startCloudApp exception")
            e.printStackTrace()
        }
    }

    //初始化CloudSDK
    internal fun initCloudSDK(gameActivity: Activity, loginResultBean: SDKLoginResultBean) {
        try {
            // Initializes against the SQC environment with H.265 on, logging and permission checks
            // off, and app cloud type. Completion is handled by CloudSdkInitListener, which
            // receives the login bean and activity.
            CloudSdk.getInstance().init(
                    gameActivity,
                    SdkConfig.Builder(SdkConfig.CloudEnv.SQC)
                            .setSupportH265(true)
                            .setEnableLog(false)
                            .setPermissionCheck(false)
                            .setCloudType(CloudType.CLOUD_TYPE_APP)
                            .setBusinessChannelCode("")
                            .setSdkInitListener(CloudSdkInitListener(loginResultBean, gameActivity))
                            .create()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception becomes error 401 with the exception message, or "cloudSDKInitError"
            // when that is null.
            cloudPhoneInitCallback?.initError(401, e.localizedMessage ?: "cloudSDKInitError")

        }
    }

    //加载配置文件
    private fun initConfig(context: Context): Boolean {
        try {
            // Reads the asset config whose gameId, appId and appKey are required.
            val open = context.assets.open("xqhy_cloudPhone_sdk.json")
            val buffer = ByteArray(open.available())
            open.read(buffer)
            // The whole asset is decoded as text in the platform default charset.
            val jsonObject = JSONObject(String(buffer, Charset.defaultCharset()))
            // optString returns "" for missing keys, so a missing key fails the emptiness check
            // below.
            SdkConfig2.gameId = jsonObject.optString("gameId")
            SdkConfig2.appId = jsonObject.optString("appId")
            SdkConfig2.appKey = jsonObject.optString("appKey")
            open.close()
            if (TextUtils.isEmpty(SdkConfig2.gameId) || TextUtils.isEmpty(SdkConfig2.appId) || TextUtils.isEmpty(SdkConfig2.appKey)) {
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //判断参数 都不能为空
    fun sendPostRequest(baseUrl: String, requestUrl: String, jsonStr: String) {
        // If any argument is empty, the call only logs and returns.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "参数为空")
            return
        }
        // 参数
        val jsonObject = JSONObject(jsonStr)
        val params = hashMapOf<String, Any>()
        try {
            val keys = jsonObject.keys()
            // Copies top-level keys into params. Nested objects stay as JSONObject values.
            while (keys.hasNext()) {
                val key = keys.next()
                //把json转成map
                params[key] = jsonObject.get(key) ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The anonymous subclass supplies the base URL and path. The empty callbacks below ignore
        // both outcomes.
        val resultDecryptingRequest = object : ResponseDecryptingRequest() {
            override fun setBaseUrl(): String {
                return baseUrl
            }

            override fun setUrl(): String {
                return requestUrl
            }
        }
        resultDecryptingRequest.setCallBack(object : BaseRequest.ResponseCallBack<ResponseBean<Any>?>() {
            override fun onRequestSuccess(data: ResponseBean<Any>?) {
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
            }
        })
        // Sent as a form POST with the converted params.
        resultDecryptingRequest.sendPostRequest(params)

    }

    //判空
    fun getUnknownStr(str: String?): String{
        // Both null and "" become "未知"; "abc" is returned unchanged.
        if (TextUtils.isEmpty(str)){
            return "未知"
        }
        return str ?: ""
    }

    /**
     * Turns the JSON's top-level keys into a map, then sends it like the map overload.
     */
    fun eventDataReport(eventName: String, jsonStr: String) {
        // 事件参数
        val jsonObject = JSONObject(jsonStr)
        val params = hashMapOf<String, Any>()
        try {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                //把json转成map
                params[key] = jsonObject.get(key) ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //发送
        StatisManager.setOnEvent(eventName, statisticsAppId, params)
    }

    /**
     * Sends the event under statisticsAppId without any conversion.
     */
    fun eventDataReport(event_name: String, map: Map<String, Any>) {
        //发送
        StatisManager.setOnEvent(event_name, statisticsAppId, map)
    }

    fun notifyScreenshot(phoneId: String, url: String) {
        // Needs a login result with client credentials, which startCloudApp or checkStartCloudApp
        // provide.
        val loginBean = SdkConfig2.loginResultBean
        if (loginBean == null || loginBean.clientDTO == null) {
            Log.d(TAG, "notifyScreenshot data null")
            return
        }
        // 云机参数区
        val cloudSdkApi = CloudSdk.getInstance()
        val bundle = Bundle()
        bundle.putString("accessToken", loginBean.clientDTO!!.clientToken)
        bundle.putString("secretKey", loginBean.clientDTO!!.clientSecretKey)
        // userId is the fireFoxCloudUid filled in by startCloudApp.
        bundle.putString("userId", loginBean.fireFoxCloudUid)
        //这边接口要userPhoneId
        bundle.putString("userPhoneId", phoneId)
        @ICloudSdkApi.ScreenshotChannel val screenshotChannel = ICloudSdkApi.ScreenshotChannel.URL
        bundle.putInt("screenshotChannel", screenshotChannel)
        //截屏上传地址，以 PUT 方式上传
        bundle.putString("screenshot_callback_url", url)
        bundle.putString("method", "put")
        val jsonObject = JSONObject()
        jsonObject.put("content-type", "image/jpeg")
        // The upload headers are the JSON {"content-type":"image/jpeg"} in Base64. NO_WRAP keeps
        // it on one line.
        bundle.putString("headers", String(Base64.encode(jsonObject.toString().toByteArray(), Base64.NO_WRAP)))
        bundle.putBoolean("compress", true) // 压缩截图
        bundle.putInt("screenshotInterval", 30) // 截屏间隔
        // The result is only logged, and the lambda returns false.
        cloudSdkApi.notifyScreenshot(bundle) { code, msg ->
            Log.d(TAG, "p0=$code,p1=$msg")
            false
        }
    }

    //设置为横屏或者竖屏
    internal fun setScreenOrientation(screenOrientation: Int, activity: Activity) {
        // 0 selects portrait; any other value, such as 1 or -1, selects sensor landscape.
        if (screenOrientation == 0) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    //展示控制台浮窗
    fun showPortraitFullPop(url: String) {
        // Without a saved activity nothing is shown.
        val gameActivity = SdkConfig2.gameActivity ?: return
        val portraitFullPop = PortraitFullPop(gameActivity)
        // Tracked so finishCloudSDK can dismiss it later.
        currentPortraitFullPop = portraitFullPop
        portraitFullPop.showPopWindow(gameActivity, url)
    }

    /**
     * Lets other code replace or clear the tracked pop; finishCloudSDK dismisses whatever is
     * tracked at that time.
     */
    fun setCurrentPortraitFullPop(currentPortraitFullPop: PortraitFullPop?) {
        this.currentPortraitFullPop = currentPortraitFullPop
    }

    fun getCurrentPortraitFullPop(): PortraitFullPop? {
        return currentPortraitFullPop
    }

    //sdk 退出 清除浮窗、定时任务和悬浮球
    fun finishCloudSDK(activity: Activity) {
        // Teardown runs only while initSuccess is true, and clears the flag first so a second call
        // does nothing.
        if (initSuccess) {
            initSuccess = false
            currentPortraitFullPop?.dismissPopWindow()
            currentPortraitFullPop = null
            onlineTimeTimer?.cancel()
            onlineTimeTimer = null
            CloudPhoneFloatPopup.getInstance(activity).release()
            // The cloud SDK is shut down last, after the popups and the timer.
            CloudSdk.getInstance().fini()
            Log.d(TAG, "finishCloudSDK")
        }
    }

    internal fun loginReport() {
        // Without a login result, no login event is sent.
        SdkConfig2.loginResultBean?.apply {
            val mutableMapOf = hashMapOf<String, Any>()
            mutableMapOf["user_id"] = getUnknownStr(uid);//用户ID
            mutableMapOf["user_name"] = getUnknownStr(username)//用户名
            mutableMapOf["login_type"] = getUnknownStr(SdkConfig2.channelId)//登录类型
            mutableMapOf["cloud_appid"] = getUnknownStr(SdkConfig2.appId)//云机appid
            mutableMapOf["role_game_id"] = getUnknownStr(SdkConfig2.gameId)//游戏id
            // Needs the activity saved by init to look up the host app's label.
            val gameActivity = SdkConfig2.gameActivity!!
            // Uses the host app's label as the game name, or "未知" if the lookup throws.
            val gameName = try {
                val packageManager = gameActivity.packageManager
                val applicationInfo = packageManager.getApplicationInfo(gameActivity.packageName, 0)
                packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "未知"
            }
            mutableMapOf["role_game_name"] = gameName//应用名称
            mutableMapOf["client_type"] = "AcmeCloudPhoneSDK-Android"
            // The login event is keyed by the user's uid.
            StatisManager.setLogin(uid!!, statisticsAppId, mutableMapOf)
        }
    }

    internal fun onHandleMessage(code: Int, msgJson: String?) {
        try {
            Log.d(TAG, "ICloudSdkListener onMessage:code=${code},message=${msgJson}")
            // Null or empty messages are ignored.
            if (TextUtils.isEmpty(msgJson)) {
                return
            }
            // Reads a top-level action and a nested message object that carries its own action and
            // status.
            val jsonObject = JSONObject(msgJson)
            val action = jsonObject.optString("action")
            val messageObject = jsonObject.optJSONObject("message")
            val messageAction = messageObject?.optString("action")
            val status = messageObject?.optInt("status")
            // reboot_progress with status -1 or 1 refreshes the popup. -1 records the restart
            // start time, and 1 sends the restart report, so a -1 followed by a 1 produces one
            // report with both times.
            when {
                "reboot_progress" == messageAction //云机重启回调
                        && (status != null && status == 1 || status != null && status == -1) -> {
                    //重启状态处理
                    CloudPhoneFloatPopup.getInstance(SdkConfig2.gameActivity).refreshUserCloudPhonePop()
                    if (status != null && status == -1) {
                        deviceRestartTimes = System.currentTimeMillis()
                    } else if (status != null && status == 1) {
                        deviceRestartReport()
                    }
                }
                "onTerminal" == action //控制台退出
                -> {
                    // A console exit only refreshes the cloud-phone popup.
                    CloudPhoneFloatPopup.getInstance(SdkConfig2.gameActivity).refreshUserCloudPhonePop()
                }
            }
        }catch (e:Exception){
            // Malformed JSON is caught and only logged.
            Log.d(TAG, "onHandleMessage exception")
            e.printStackTrace()
        }
    }

    internal fun restartDevice(userPhoneId: String) {
        // Needs the client credentials and fireFoxCloudUid that were set when the phone was
        // started.
        val bundle = Bundle()
        SdkConfig2.loginResultBean!!.apply {
            bundle.putString("accessToken", clientDTO!!.clientToken)
            bundle.putString("secretKey", clientDTO!!.clientSecretKey)
            bundle.putString("userId", fireFoxCloudUid)
            bundle.putString("userPhoneId", userPhoneId)
            CloudSdk.getInstance().reboot(bundle)
        }
    }

    private fun initGameConfig(userPhoneId: String): String {
        // Android's JSONObject.put with a null value removes the key, so a null uid or token is
        // simply absent from the JSON.
        val jsonObject = JSONObject()
        jsonObject.put("uid", SdkConfig2.uid)
        jsonObject.put("token", SdkConfig2.token)
        jsonObject.put("userPhoneId", userPhoneId)
        // NO_WRAP produces the Base64 string passed to setGameConfig as a single line.
        return String(Base64.encode(jsonObject.toString().toByteArray(), Base64.NO_WRAP))
    }

    /**
     * Stored as given; getUserCenterPopType returns it, and it starts at 2.
     */
    fun setUserCenterPopType(userCenterPopType: Int) {
        this.userCenterPopType = userCenterPopType
    }

    fun getUserCenterPopType():Int=userCenterPopType
}
