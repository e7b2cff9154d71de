/*
 * Exercises the pay SDK against a local PayServiceServer, whose start() result becomes
 * PayConfig.baseUrl for every later request. The real-name part fills the two EditText fields of
 * MCHCertificateNoActivity, clicks submit and waits with MainLooperWait until that screen
 * finishes. It then builds the next screen from the Intent the first one started and reads three
 * of its TextViews. The pay part sends two requests with a single main-looper Handler as their
 * callback and counts the messages it handles, stopping the server only after both have arrived.
 */
package com.weldatra.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import bean.PayInfo;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCHCertificateFinishActivity;
import com.weldatra.paysdk.activity.MCHCertificateNoActivity;
import com.weldatra.paysdk.utils.ResourceUtil;

import m1.CallbackHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.request.ScanZfbRequest;
import pay.request.SignInRequest;

/**
 * Plays the game's part against the stand-in pay service: it opens the real-name screen, fills it
 * in and submits it, then posts one scan-pay and one sign-in request and prints the handler messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkExample {

    /**
     * Resolves the view id by name through ResourceUtil.getId, then returns the TextView's current
     * text.
     */
    private static CharSequence text(MCHCertificateFinishActivity screen, String id) {
        return ((TextView) screen.findViewById(ResourceUtil.getId(screen, id))).getText();
    }

    @Test
    public void run() throws Exception {
        PayServiceServer service = new PayServiceServer();
        PayConfig.baseUrl = service.start();
        System.out.println("pay service at " + PayConfig.baseUrl);
        // Both callbacks are registered before the submit click, so the certification outcome is
        // printed as it arrives.
        CallbackHolder.authCallback = () -> System.out.println("authCallback.onCertified()");
        MCApiFactory.getMCApi().setRealNameAuthenticationCallback(r -> System.out.println(
                "channel real-name callback: AgeStatus " + AuthenticationResult.AgeStatus + ", birthday " + AuthenticationResult.UserBirthday));

        MCHCertificateNoActivity screen = Robolectric.buildActivity(MCHCertificateNoActivity.class).setup().get();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "mch_et_toCertificate_name"))).setText("张三");
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "mch_et_toCertificate_card"))).setText("110101199003071234");
        System.out.println("submit 张三 / 110101199003071234");
        screen.findViewById(ResourceUtil.getId(screen, "mch_attestation_button")).performClick();
        MainLooperWait.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("real-name screen finishing: " + screen.isFinishing() + ", opened: "
                + (next == null ? "nothing" : next.getComponent().getClassName()));
        // Built from the Intent the real-name screen started, so the finish screen receives that
        // Intent's extras.
        MCHCertificateFinishActivity finish = Robolectric.buildActivity(MCHCertificateFinishActivity.class, next).setup().get();
        System.out.println("finish screen: " + text(finish, "tv_rz") + " " + text(finish, "mch_certificate_real_name")
                + " " + text(finish, "mch_certificate_id_card"));

        // A one-element array, because the anonymous Handler cannot assign a captured local; it
        // counts the messages handled.
        final int[] answers = {0};
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers[0]++;
                // A PayInfo answer is printed by its pay type, order number and QR code URL; any
                // other obj is printed as it is.
                Object obj = msg.obj instanceof PayInfo
                        ? "PayInfo " + ((PayInfo) msg.obj).getPayType() + " " + ((PayInfo) msg.obj).getOrderNo() + " " + ((PayInfo) msg.obj).getQrcodeUrl()
                        : msg.obj;
                System.out.println("handler message " + msg.what + ": " + obj);
            }
        };
        RequestParams pay = new RequestParams();
        pay.addBodyParameter("amount", "600");
        new ScanZfbRequest(caller).post(PayConfig.baseUrl + "/pay/scan", pay);
        RequestParams signIn = new RequestParams();
        signIn.addBodyParameter("account", "player100");
        new SignInRequest(caller).post(PayConfig.baseUrl + "/user/signin", signIn);
        // Waits until two messages have been handled, matching the two requests sent, and only
        // then stops the server.
        MainLooperWait.until(() -> answers[0] == 2);
        service.stop();
    }
}
