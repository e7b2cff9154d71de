/*
 * Runs the SDK's own login screens with the host's channel removed. It covers phone and SMS-code
 * login with its countdown, account login and the saved token that makes the next login automatic,
 * the back key on the auto-login screen, and the customer-service page's file chooser. Each test
 * starts from an accepted init with empty reports and finds screens by fragment tag. It waits with
 * await while the backend answers on other threads. Afterwards the channel is put back and all SDK
 * dialogs are closed, since these singletons outlive the test.
 */
package com.privevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.galravex.cloudphone.R;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.dialog.ConfirmDialog;
import com.torsatro.qcfx.sdk.storage.LocalStorage;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.view.LoadingManager;
import com.torsatro.qcfx.sdk.view.UiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A game without a channel: the SDK's own login screens. */
@RunWith(RobolectricTestRunner.class)
public class OwnLoginTest extends PluginHost {
    private Channel channel;

    @Before
    public void withoutChannel() throws Exception {
        // The shared GameSdkLogic keeps the channel between tests, so it is saved here and
        // restored in restoreChannel.
        channel = sdk.channel;
        sdk.channel = null;
        initAccepted();
        // Drops the init report, so tests see only their own.
        reports.clear();
    }

    @After
    public void restoreChannel() {
        sdk.channel = channel;
        UiManager.getInstance().closeAllDialogs();
    }

    /** The SDK screen with this tag, once shown. */
    private Fragment screen(String tag) {
        // Commits pending fragment transactions first, so a screen the last call added can be
        // found.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle();
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneAndCodeCountDownThenLogInAndTheFloatShows() throws Exception {
        plugin.login(activity);
        LoginFragment login = (LoginFragment) screen("qcfx_login");
        // A seven-digit number is refused with a toast; eleven digits start the countdown.
        type(login, R.id.et_phone, "1380000");
        click(login, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000000");
        click(login, R.id.tv_get_code);
        await(() -> "59s重新获取".equals(login.codeButton.getText().toString()));
        assertFalse(login.codeButton.isEnabled());
        // Cutting the remaining count to 2 seconds lets the button come back without waiting out
        // the whole countdown.
        login.countdownSeconds = 2;
        await(() -> login.codeButton.isEnabled());
        assertEquals("获取验证码", login.codeButton.getText().toString());

        // A wrong code shows a toast and keeps the login screen.
        type(login, R.id.et_code, "x");
        click(login, R.id.tv_code_login);
        awaitToast("验证码错误");
        assertTrue(login.isAdded());
        // The backend keeps the code it sent for each phone number, so the right one can be typed.
        type(login, R.id.et_code, backend.smsCodes.get("13800000000"));
        click(login, R.id.tv_code_login);
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelLogined 1 login success]", reports.toString());
        // The uid is the phone number prefixed with qc_, and the token given to the game is the
        // one saved as TOKEN.
        assertEquals("qc_13800000000", plugin.getLoginData().getString("uid"));
        assertEquals(LocalStorage.instance.get("TOKEN"), plugin.getLoginData().getString("token"));
        idle();
        // After success the login screen and loading view are gone and the float shows; logout
        // hides it again.
        assertFalse(login.isAdded());
        assertFalse(LoadingManager.Holder.INSTANCE.showing);
        assertTrue(UiManager.getInstance().showing);
        plugin.logout();
        idle();
        assertFalse(UiManager.getInstance().showing);
    }

    @Test
    public void accountLoginKeepsTheTokenThatTheNextLoginUsesByItself() throws Exception {
        backend.accounts.put("gamer", "pw1");
        plugin.login(activity);
        Fragment login = screen("qcfx_login");
        type(login, R.id.et_account, "gamer");
        type(login, R.id.et_password, "bad");
        click(login, R.id.tv_account_login);
        awaitToast("账号或密码错误");
        type(login, R.id.et_password, "pw1");
        click(login, R.id.tv_account_login);
        await(() -> !reports.isEmpty());
        // A successful account login saves USER_ID and TOKEN in LocalStorage.
        assertEquals("qc_gamer", LocalStorage.instance.get("USER_ID"));
        String token = LocalStorage.instance.get("TOKEN");

        reports.clear();
        plugin.login(activity);
        // With a saved token, the next login shows AutoLoginFragment under the same tag. It posts
        // that token and user id to /v1/sdk/autoLogin without any typing.
        assertTrue(screen("qcfx_login") instanceof AutoLoginFragment);
        await(() -> !reports.isEmpty());
        assertEquals("[onChannelLogined 1 login success]", reports.toString());
        assertEquals(token, backend.last("/v1/sdk/autoLogin").form.get("token"));
        assertEquals("qc_gamer", backend.last("/v1/sdk/autoLogin").form.get("user_id"));

        // A token that the server no longer takes: its message, then the login screen.
        LocalStorage.instance.put("TOKEN", "stale");
        plugin.login(activity);
        awaitToast("登录已失效");
        assertTrue(screen("qcfx_login") instanceof LoginFragment);
    }

    @Test
    public void backOnTheAutoLoginAsksOnceBeforeLeavingTheGame() {
        LocalStorage.instance.put("TOKEN", "t");
        plugin.login(activity);
        Dialog auto = ((AutoLoginFragment) screen("qcfx_login")).getDialog();
        // Down and up together bring exactly one ConfirmDialog, so the pair counts as a single
        // back press.
        auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count());
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Cancel only closes the question; the game stays open.
        confirm.cancelView.performClick();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());

        // Another back press asks again. Confirming finishes the activity and clears the SDK's
        // initialized flag.
        auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(sdk.initialized);
    }

    @Test
    public void customerServiceAnswersThePagesFileChooser() throws Exception {
        plugin.login(activity);
        click(screen("qcfx_login"), R.id.tv_customer_service);
        CustomerServiceFragment service = (CustomerServiceFragment) screen("qcfx_customer_service");
        assertEquals(UrlConfig.getInstance().h5Url, shadowOf(service.webView).getLastLoadedUrl());
        WebChromeClient page = shadowOf(service.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        // With storage removed, the camera item starts nothing and the page gets null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page.onShowFileChooser(service.webView, answers::add, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.onShowFileChooser(service.webView, answers::add, null);
        // As Android 7 and later do for the app, a file Uri that leaves it throws.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        // The camera intent carries its output Uri in EXTRA_OUTPUT, and an OK result hands that
        // Uri to the page.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        page.onShowFileChooser(service.webView, answers::add, null);
        // Item 1 opens the gallery, and the Uri picked in the result data is passed on as is.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        page.onShowFileChooser(service.webView, answers::add, null);
        // Cancelling the chooser still answers the page, with null, so the page is not left
        // waiting.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();

        // There is one answer per chooser, in order: null, the camera Uri, the picked Uri, null.
        assertEquals(4, answers.size());
        assertNull(answers.get(0));
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(shot, answers.get(1)[0]);
        // The camera Uri is a content Uri, which the StrictMode check above demands.
        assertEquals("content", shot.getScheme());
        assertEquals(picked, answers.get(2)[0]);
        assertNull(answers.get(3));
    }
}
