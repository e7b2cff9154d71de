/*
 * A process-wide singleton that keeps the SDK's state in public fields and runs every flow. It
 * reads the config and creates the channel at start, and puts init behind the privacy terms. A
 * login asked for before init is held as pendingTask. Orders, role reports and log-offs go to the
 * server through RxJava calls that answer on the main thread. As the BaseView of its own requests,
 * it shows loading on the stored activity. Without a channel the SDK answers channelListener
 * itself, so every result travels one path. Most entry points overwrite activity, so it holds the
 * latest caller's activity.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.storage.ToastUtils;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.view.LoadingManager;
import com.torsatro.qcfx.sdk.view.SplashDialog;
import com.torsatro.qcfx.sdk.view.UiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's state and logic, one per process. The Application starts it (config, channel,
 * logging); the game's activity then inits it and logs in through GameSdkFrameEntrance.
 */
public class GameSdkLogic implements BaseView {

    /** The SDK's shipped config, read from this asset at start. */
    private static final String CONFIG_ASSET = "qcfx_sdk_config.json";

    /**
     * The config asset: the SDK's version, the game and app ids and the repackaging values that
     * init sends, and the class name of the game's channel (none: the SDK's own login).
     */
    public static class SdkConfig {
        public String sdkVersion;
        public String gameId;
        public String appId;
        /**
         * Sent with init together with repackageCode.
         */
        public String repackageSign;
        public String repackageCode;
        /**
         * A fully qualified class name; the class must extend Channel and have a public
         * constructor taking one Context.
         */
        public String channel;
    }

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile GameSdkLogic instance;

    /**
     * Must be set before init(), which reads the config asset through it and hands it to the
     * channel.
     */
    public Application application;
    /**
     * Must be set before initLogging, which reads the app's flags from it.
     */
    public Context context;
    /**
     * Dialogs, fragments, loading and channel calls all use it, so it must be set by an entry call
     * first.
     */
    public Activity activity;
    public SdkConfig sdkConfig;
    public Channel channel;
    /**
     * One handler, built with this instance and passed to every channel call, so all channel
     * results share it.
     */
    public final ChannelEventHandler channelListener = new ChannelEventHandler(this);
    /**
     * Stays null when the config names no channel.
     */
    public String sdkPlatform;
    /**
     * Set by sdkInit. Init, login and role results reach the game through it, so those calls need
     * sdkInit first.
     */
    public SdkCallbackListener gameCallback;
    /** The init answer; null until init succeeds. */
    public InitEntity initConfig;
    /**
     * Set through setInitialized and cleared by handleExit.
     */
    public boolean initialized;
    /** Device details go into requests only after the player accepts the privacy terms. */
    public boolean collectDeviceInfo;
    /**
     * Set by loginPassed and cleared by clearSession.
     */
    public LoginEntity loginEntity;
    public boolean loggedIn;
    public boolean loggingOut;
    /** A call made before init completes; PendingTaskRunner runs it once init succeeds. */
    public Runnable pendingTask;

    /**
     * Double-checked locking: the first check keeps later calls cheap, and the second, inside the
     * lock, keeps two threads that both saw null from building two instances.
     */
    public static GameSdkLogic getInstance() {
        if (instance == null) {
            synchronized (GameSdkLogic.class) {
                if (instance == null) {
                    instance = new GameSdkLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the config asset and creates the channel it names, with the application as its context.
     */
    public void init() {
        // try-with-resources closes the reader on success and on failure; a missing or unreadable
        // asset ends start-up with IllegalStateException.
        try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_ASSET), "UTF-8")) {
            // A key missing from the asset leaves its field null.
            sdkConfig = new Gson().fromJson(reader, SdkConfig.class);
        } catch (IOException e) {
            throw new IllegalStateException("SDK config asset " + CONFIG_ASSET + " unreadable", e);
        }
        // Reset first, so a config without a channel keeps no channel from an earlier init call.
        channel = null;
        // An empty or absent name means no channel, and the later calls fall back to the SDK's own
        // handling.
        if (!TextUtils.isEmpty(sdkConfig.channel)) {
            try {
                // A missing class or constructor, or a constructor that throws, ends start-up with
                // IllegalStateException; a class that isn't a Channel fails the cast with
                // ClassCastException instead.
                channel = (Channel) Class.forName(sdkConfig.channel).getConstructor(Context.class).newInstance(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("channel " + sdkConfig.channel + " missing", e);
            }
            // initChannel runs before getSdkPlatform, so the platform is read from a channel that
            // already has its id.
            channel.initChannel(sdkConfig.appId);
            sdkPlatform = channel.getSdkPlatform(application);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Debuggable builds write the SDK's log. */
    public void initLogging() {
        // FLAG_DEBUGGABLE is set only for debuggable builds, so release builds log nothing;
        // context must be set before this runs.
        LogUtils.enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Once init succeeds, a call that waited for it runs, after the game has heard the init
     * result.
     */
    public static void setInitialized(GameSdkLogic sdk, boolean initialized) {
        sdk.initialized = initialized;
        if (initialized) {
            // The task runs on the main thread even when this is called from another thread.
            // Setting false posts nothing and leaves any waiting task in place.
            new Handler(Looper.getMainLooper()).post(new PendingTaskRunner(sdk));
        }
    }

    public void processPending(Runnable task) {
        // Null means nothing was waiting; the task runs on the caller's thread.
        if (task != null) {
            task.run();
        }
    }

    /** Forgets the logged-in account; with clearLogin the login flag drops too. */
    public static void clearSession(GameSdkLogic sdk, boolean clearLogin) {
        // The stored TOKEN and USER_ID in LocalStorage stay, so a later sdkLogin without a channel
        // still picks auto login.
        sdk.loginEntity = null;
        if (clearLogin) {
            sdk.loggedIn = false;
        }
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the privacy terms. Accepting them sends init and then inits the channel, whose result
     * reaches the game through ChannelEventHandler. Declining, confirmed in ExitDialog, ends the
     * game and answers init with false.
     */
    public void sdkInit(Activity activity, SdkCallbackListener callback) {
        // Stored before the terms show, because both answers to the terms reach gameCallback.
        this.activity = activity;
        this.gameCallback = callback;
        PrivacyServicesFragment privacy = new PrivacyServicesFragment();
        privacy.callback = new PrivacyServicesFragment.Callback() {
            @Override
            public void onResult(boolean agreed) {
                if (agreed) {
                    // Only acceptance sets this, and handleExit leaves it set.
                    collectDeviceInfo = true;
                    requestInit();
                } else {
                    gameCallback.onInitResult(false, "privacy terms declined");
                }
            }
        };
        // The SDK's splash covers the game for about 3 s, then closes itself over the terms.
        new SplashDialog(activity, SplashDialog.MODE_IMAGE, "qcfx_splash").show();
        // Not added to the back stack, so popping the stack never removes the terms. The plain
        // commit throws if the activity has already saved its state.
        showFragment(privacy, false, false);
    }

    private void requestInit() {
        // The request runs on the io scheduler and answers on the main thread, so the callbacks
        // may touch views. The one-argument callback shows no loading indicator.
        ApiFactory.getApi().initSdk(sdkConfig.appId, sdkConfig.repackageSign, sdkConfig.repackageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback2<InitEntity>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<InitEntity> result) {
                        // Stored before the channel starts, so initConfig is already set when the
                        // channel answers.
                        initConfig = result.getData();
                        if (channel != null) {
                            // The channel gets empty init params; its answer goes to
                            // channelListener.
                            channel.init(activity, new HashMap<String, Object>(), channelListener);
                        } else {
                            // Without a channel the SDK reports its own success to the same
                            // listener, so both paths end in one place.
                            channelListener.onInitResult(true, "");
                        }
                    }

                    @Override
                    public void onFailure(String msg, boolean modal) {
                        // initialized isn't touched here, so a waiting login keeps waiting.
                        gameCallback.onInitResult(false, msg);
                    }
                });
    }

    /** Logs in through the channel, which answers ChannelEventHandler. */
    public void sdkLogin(Activity activity) {
        // Before init completes the login waits; it runs once init succeeds.
        if (!initialized) {
            // Only one call waits: a second early login replaces the first. When the task runs, it
            // calls sdkLogin again with the same activity.
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    sdkLogin(activity);
                }
            };
            return;
        }
        // Stored only once init has passed; a waiting call stores it when it runs again.
        this.activity = activity;
        if (channel != null) {
            // The channel gets empty login params.
            channel.login(activity, new HashMap<String, Object>(), channelListener);
        } else if (LocalStorage.instance.get("TOKEN") != null) {
            // Without a channel the SDK's own screens log in: a stored token by itself.
            new AutoLoginFragment().show(activity.getFragmentManager(), "qcfx_login");
        } else {
            // Both login screens are shown under the same tag, "qcfx_login".
            new LoginFragment().show(activity.getFragmentManager(), "qcfx_login");
        }
    }

    /**
     * The SDK's own login passed: the account is kept for the next auto login, the game gets uid
     * and token, and the floating ball shows.
     */
    public void onLoginSuccess(LoginEntity entity) {
        // Stored first, so the next sdkLogin without a channel finds TOKEN and opens
        // AutoLoginFragment.
        LocalStorage.instance.put("USER_ID", entity.getUser_id());
        LocalStorage.instance.put("TOKEN", entity.getToken());
        loginPassed(entity);
        // The float shows on the stored activity, with a callback that keeps this instance.
        UiManager.getInstance().showFloat(activity, new FloatingCallbackImpl(this));
    }

    /** The account is logged in: the game gets its uid and token. */
    public void loginPassed(LoginEntity entity) {
        // Set before the game hears the result, so a call made from inside onLoginResult already
        // sees the account; loggedIn becomes true only after the callback returns.
        loginEntity = entity;
        // This constructor leaves the channel login fields null; only uid and token are filled.
        LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
        result.setToken(entity.getToken());
        result.setUid(entity.getUser_id());
        gameCallback.onLoginResult(result);
        loggedIn = true;
    }

    /** The floating ball's callback: its click opens the ball's content through sdk. */
    public static class FloatingCallbackImpl implements UiManager.FloatingCallback {
        public final GameSdkLogic sdk;

        public FloatingCallbackImpl(GameSdkLogic sdk) {
            this.sdk = sdk;
        }
    }

    /** Adds an SDK screen over the game's content. */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        // Adds the screen over android.R.id.content, the activity's root content view, so it
        // covers the game without replacing it.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment);
        if (addToBackStack) {
            // A null name puts the transaction on the back stack unnamed, so back removes the
            // screen.
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            // commitAllowingStateLoss doesn't throw after the activity has saved its state, but
            // the change can be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        // Tracked in UiManager's list, which clearPaymentState later searches.
        UiManager.getInstance().dialogs.add(fragment);
    }

    /** The bean's fields under their own names, as the order and role forms send them. */
    private static Map<String, String> formOf(Object bean) {
        // Round-trips through JSON: Gson writes the public fields under their names, then reads
        // them back as a map of strings. For example, amount "600" stays "600" and the enum type
        // becomes its name. Null fields are left out, because Gson skips nulls by default.
        return new Gson().fromJson(GsonUtils.toJson(bean), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Sends the game's order to createOrder. PayOrderCallback opens the SDK's pay page or the
     * channel's pay; either answers the game through onPayResult.
     */
    public void payment(Activity activity, PayOrderInfoBean order) {
        // The passed activity replaces the stored one before the order is sent.
        this.activity = activity;
        ApiFactory.getApi().createOrder(formOf(order))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayOrderCallback(this, this));
    }

    /** Closes the pay page once the pay has an outcome. */
    public void clearPaymentState() {
        // Removing through the iterator lets the list shrink during the loop without
        // ConcurrentModificationException.
        for (Iterator<Fragment> it = UiManager.getInstance().dialogs.iterator(); it.hasNext(); ) {
            Fragment fragment = it.next();
            // Every tracked PaymentFragment is closed, not only the newest.
            if (fragment instanceof PaymentFragment) {
                it.remove();
                // A fragment that is no longer added is only dropped from the list;
                // commitAllowingStateLoss lets this run after the activity has saved its state.
                if (fragment.isAdded()) {
                    fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Sends the role report to uploadRole. The server answers with the role as the channel takes
     * it, and the channel's result reaches the game; a refusal reaches the game as a failure.
     */
    public void reportRoleInfo(RoleInfoBean roleInfo) {
        // Takes no activity; the channel gets the one stored by the latest entry call.
        ApiFactory.getApi().uploadRole(formOf(roleInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback2<Object>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<Object> result) {
                        if (channel != null) {
                            // The server's data goes back into JSON text for the channel; null
                            // data becomes "null".
                            channel.reportRoleInfo(activity, GsonUtils.toJson(result.getData()), channelListener);
                        } else {
                            // Without a channel the SDK reports success itself.
                            channelListener.onReportRoleInfo(true, "");
                        }
                    }

                    @Override
                    public void onFailure(String msg, boolean modal) {
                        // A refusal goes straight to the game, bypassing channelListener.
                        gameCallback.onReportRoleInfoResult(false, msg);
                    }
                });
    }

    /** Logs out of the channel, whose answer reaches the game through ChannelEventHandler. */
    public void logout() {
        if (channel != null) {
            // Uses the stored activity. Neither branch clears loginEntity or loggedIn here.
            channel.logout(activity, channelListener);
        } else {
            // Without a channel the SDK hides its float and answers as a channel would.
            UiManager.getInstance().hideFloat();
            channelListener.onLogout();
        }
    }

    /**
     * Logs the stored account off: the server cancels it, then LogoutCallback2 logs off the
     * channel, clears the session and closes the SDK's screens.
     */
    public void sdkLogOff(Activity activity) {
        // Sends the token from LocalStorage, not loginEntity, so it covers the stored account even
        // without a login in this run; with no stored token the request gets null.
        ApiFactory.getApi().cancelPlatformSdk(LocalStorage.instance.get("TOKEN"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogoutCallback2(this, this, activity));
    }

    /**
     * The host asks this once init has started. A log-off needs nothing set up beforehand
     * (sdkLogOff does it all), so this only keeps the activity.
     */
    public void sdkIsLogOff(Activity activity) {
        this.activity = activity;
    }

    /**
     * The channel's exit confirm; without a channel the game hears onExit and may show the SDK's
     * own (showExitDialog).
     */
    public void exit(Activity activity, int keyCode, KeyEvent event) {
        this.activity = activity;
        if (channel != null) {
            // The channel gets the key press and answers through channelListener.
            channel.exit(activity, keyCode, event, channelListener);
        } else {
            channelListener.onExit();
        }
    }

    /** The SDK's own exit confirm: confirm ends the SDK and the game activity, cancel stays. */
    public void showExitDialog(Activity activity) {
        // A new dialog on each call; only confirm has a handler here.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.callback = new ConfirmDialog.DialogCallback() {
            @Override
            public void onDialogConfirm() {
                // Dismissed before handleExit finishes the activity that hosts it.
                dialog.dismiss();
                handleExit();
            }
        };
        dialog.show();
    }

    /**
     * Closes the SDK's screens, ends its session and finishes the game activity. It returns, and
     * the process goes on.
     */
    public void handleExit() {
        // SDK screens close before the activity goes.
        UiManager.getInstance().closeAllDialogs();
        // clearLogin true, so loggedIn drops along with the account.
        clearSession(this, true);
        // With both reset, a later sdkLogin waits again until a new init succeeds, and a login
        // held from before never runs.
        initialized = false;
        pendingTask = null;
        // activity is null if no entry call stored one; then nothing is finished.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The lifecycle calls reach a channel only; without one they do nothing.
     */
    public void onPause(Activity activity) {
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        if (channel != null) {
            channel.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The loading indicator over the game's activity. */
    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void showLoading() {
        // Uses the stored activity's fragment manager; BaseCallback2 calls this when a request
        // with showLoading starts.
        LoadingManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }

    @Override
    public void showToast(String msg) {
        // A short toast of the caller's message, unchanged.
        ToastUtils.show(msg, Toast.LENGTH_SHORT);
    }
}
