/*
 * Drives the real-name entry screen against a local pay server: a test types a name and an id,
 * clicks submit, and waits on the main looper until the screen answers. The tests then check the
 * toasts, how many requests reached the server, which screen opened next, what UserManager holds,
 * and which certification callbacks ran and in what order.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.MainLooperWait;
import com.weldatra.paysdk.PayConfig;
import com.weldatra.paysdk.PayServiceServer;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import l2.RealNameRequest;
import m1.CallbackHolder;
import m1.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MCHCertificateNoActivityTest {

    private final PayServiceServer server = new PayServiceServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and its base URL, and no local user info, so no state
        // carries over between tests.
        PayConfig.baseUrl = server.start();
        UserManager.getInstance().userInfo = null;
        CallbackHolder.authCallback = () -> events.add("onCertified");
        // The channel callback records the static AuthenticationResult fields rather than its
        // argument, and both callbacks write to one list, so the assertions also check their
        // order.
        MCApiFactory.getMCApi().setRealNameAuthenticationCallback(
                r -> events.add("channel " + AuthenticationResult.AgeStatus + " " + AuthenticationResult.UserBirthday));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static MCHCertificateNoActivity submit(MCHCertificateNoActivity screen, String name, String idCard) {
        // A null screen builds a new activity; passing a screen back reuses it, which the
        // repeat-click checks need.
        if (screen == null) {
            screen = Robolectric.buildActivity(MCHCertificateNoActivity.class).setup().get();
        }
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "mch_et_toCertificate_name"))).setText(name);
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "mch_et_toCertificate_card"))).setText(idCard);
        screen.findViewById(ResourceUtil.getId(screen, "mch_attestation_button")).performClick();
        return screen;
    }

    private static String openedScreen(MCHCertificateNoActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void badInputShowsItsToastAndSendsNothingAndADoubleClickCountsOnce() {
        // Each row holds a name, an id and the expected toast: an empty name, a one-character
        // name, a name with Latin letters and a space, an empty id, and a 16-digit id, which is
        // neither 15 nor 18 long.
        String[][] cases = {
                {"", "110101199003071234", "姓名不能为空"},
                {"张", "110101199003071234", "姓名长度需要在2-25个字符之间"},
                {"Li Lei", "110101199003071234", "姓名格式错误"},
                {"张三", "", "身份证号不能为空"},
                {"张三", "1101011990030712", "证件号码错误"},
        };
        MCHCertificateNoActivity screen = null;
        for (String[] c : cases) {
            screen = submit(screen, c[0], c[1]);
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
            // Idling one second of looper time after each click lets the next click count instead
            // of being taken as a repeat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(5, ShadowToast.shownToastCount());
        // The first of these clicks comes after the loop's last idle and counts; the second
        // follows at once and is dropped, so the count goes from 5 to 6, not 7.
        submit(screen, "", "");
        submit(screen, "", "");
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void adultWith15DigitIdIsCertifiedReportedAndSeesTheFinishScreen() throws Exception {
        // A 15-digit id carries a two-digit year, and the expected birthday reads its digits
        // 900307 as 1990-03-07.
        MCHCertificateNoActivity screen = submit(null, "张三", "110101900307123");
        MainLooperWait.until(screen::isFinishing);
        // For an adult the test expects the auth callback first, then the channel callback with
        // AgeStatus 2.
        assertEquals(List.of("onCertified", "channel 2 1990-03-07"), events);
        assertEquals(MCHCertificateFinishActivity.class.getName(), openedScreen(screen));
        assertEquals("110101900307123", UserManager.getInstance().getIdCard());
    }

    @Test
    public void minorWith18DigitIdIsReportedToTheChannelOnly() throws Exception {
        MCHCertificateNoActivity screen = submit(null, "李小明", "11010120150615001X");
        MainLooperWait.until(screen::isFinishing);
        // The 18-digit id gives a birth date of 2015-06-15, so this user is expected to get
        // AgeStatus 1 and no auth callback, although the screen still closes.
        assertEquals(List.of("channel 1 2015-06-15"), events);
    }

    @Test
    public void userInfoFailsBeforeCertificationAndAfterItASecondSubmitClosesWithItsToast() throws Exception {
        MainLooperWait.Recorder caller = new MainLooperWait.Recorder();
        // Asking for the real-name info before any certification is expected to fail with what 38
        // and its text.
        new RealNameRequest().post(caller);
        Message failed = caller.next();
        assertEquals(38, failed.what);
        assertEquals("用户未实名认证", failed.obj);

        MCHCertificateNoActivity first = submit(null, "张三", "110101199003071234");
        MainLooperWait.until(first::isFinishing);
        assertEquals(MCHCertificateFinishActivity.class.getName(), openedScreen(first));
        // Clearing the local user info makes the second submit start as an uncertified user, so
        // only the server can refuse it.
        UserManager.getInstance().userInfo = null;
        events.clear();
        MCHCertificateNoActivity again = submit(null, "王五", "110101199003071234");
        MainLooperWait.until(again::isFinishing);
        assertEquals("用户已实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(openedScreen(again));
        // UserManager is expected to hold the name from the first certification, not the second
        // name typed.
        assertEquals("张三", UserManager.getInstance().getRealName());
        assertTrue(events.isEmpty());
    }

    @Test
    public void serverAndNetworkErrorsShowTheirToastAndStay() throws Exception {
        // The id's date, February 30, gets past the screen's own checks, and the single request
        // that reaches the server ends in the error toast.
        MCHCertificateNoActivity screen = submit(null, "张三", "110101199002300011");
        MainLooperWait.until(() -> server.getRequestCount() == 1 && ShadowToast.shownToastCount() == 1);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        server.stop();
        // The idle moves past the repeat-click window, so the next click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(screen, "张三", "110101199003071234");
        MainLooperWait.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());
    }
}
