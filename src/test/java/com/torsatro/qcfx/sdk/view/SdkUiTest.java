/*
 * Tests the SDK's own views on a plain Robolectric activity that is set as the shared SDK logic's
 * current activity. It covers splash dialogs that close on a timer, and a loading dialog that the
 * loading manager keeps single across calls and activity changes. It also covers the floating
 * ball, which snaps to a screen edge, dims when idle and opens account content. Time-based
 * behaviour is driven by advancing the main looper clock.
 */
package com.torsatro.qcfx.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.cloudphone.R;
import com.torsatro.qcfx.sdk.base2.BaseDialog;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkUiTest {
    private Activity activity;
    private final GameSdkLogic sdk = GameSdkLogic.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading and the float show over whatever activity this field holds.
        sdk.activity = activity;
    }

    private void idleFor(long millis) {
        // Runs main-looper tasks that fall due within the given time; 0 runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x) {
        // Y is fixed at 200, so only the x value moves the ball.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
    }

    @Test
    public void splashClosesItselfAfterItsFadeInBothModes() {
        // The base dialog sets the splash layout for the splash alone.
        BaseDialog plain = new BaseDialog(activity) {};
        plain.show();
        assertTrue(plain.isShowing());
        plain.dismiss();
        SplashDialog image = new SplashDialog(activity, SplashDialog.MODE_IMAGE, "qcfx_splash");
        image.show();
        ImageView splash = image.findViewById(R.id.iv_splash);
        // Image mode loads the drawable named by the third argument.
        assertEquals(R.drawable.qcfx_splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // Mode 0 shows the named layout itself.
        SplashDialog layout = new SplashDialog(activity, 0, "qcfx_dialog_splash");
        layout.show();
        assertTrue(image.isShowing() && layout.isShowing());
        // 3.1 s of looper time is enough for both splashes to fade in and close.
        idleFor(3100);
        assertFalse(image.isShowing());
        assertFalse(layout.isShowing());
    }

    @Test
    public void loadingShowsOneDialogAtATimeAndAgainOnceItClosed() {
        sdk.showLoading();
        // A second show while one dialog is up adds no dialog.
        sdk.showLoading();
        idleFor(0);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShowing());
        sdk.hideLoading();
        idleFor(0);
        assertFalse(shown.get(0).isShowing());
        sdk.showLoading();
        idleFor(0);
        // Showing after a hide brings the manager's dialog back.
        assertTrue(LoadingManager.Holder.INSTANCE.dialog.getDialog().isShowing());
        sdk.hideLoading();
        idleFor(0);
    }

    @Test
    public void loadingShowsAgainOnceTheActivityThatHeldItIsDestroyed() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        sdk.activity = first.get();
        sdk.showLoading();
        idleFor(0);
        // Destroying the first activity leaves the manager ready to show on the second one.
        first.destroy();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        sdk.activity = second.get();
        sdk.showLoading();
        idleFor(0);
        LoadingDialog dialog = LoadingManager.Holder.INSTANCE.dialog;
        assertTrue(dialog.getActivity() == second.get() && dialog.getDialog().isShowing());
        second.destroy();
        // Hiding after the holding activity is gone still clears the showing flag.
        sdk.hideLoading();
        assertFalse(LoadingManager.Holder.INSTANCE.showing);
    }

    @Test
    public void theFloatSnapsToTheNearerEdgeDimsWhenIdleAndOpensItsContent() {
        // The float's content shows this account id.
        sdk.loginEntity = new LoginEntity("t", false, "qc_u1", false);
        UiManager ui = UiManager.getInstance();
        ui.showFloat(activity, new GameSdkLogic.FloatingCallbackImpl(sdk));
        View ball = ui.floatView;
        // The right edge x is screen width minus ball width; a drag ending at 250 snaps there, and
        // one ending at 50 snaps to 0.
        int rightEdge = activity.getResources().getDisplayMetrics().widthPixels - ui.layoutParams.width;
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 250);
        touch(ball, MotionEvent.ACTION_UP, 250);
        // 300 ms of looper time lets the ball settle at the edge.
        idleFor(300);
        assertEquals(rightEdge, ui.layoutParams.x);
        touch(ball, MotionEvent.ACTION_DOWN, 250);
        touch(ball, MotionEvent.ACTION_MOVE, 50);
        touch(ball, MotionEvent.ACTION_UP, 50);
        idleFor(300);
        assertEquals(0, ui.layoutParams.x);

        // Settled at the edge, the ball has its idle task (3 s on a Timer): run it now.
        ui.idleTask.run();
        idleFor(0);
        assertEquals(0.5f, ball.getAlpha(), 0);
        // A tap with no move restores full alpha and opens the account content.
        touch(ball, MotionEvent.ACTION_DOWN, 20);
        touch(ball, MotionEvent.ACTION_UP, 20);
        idleFor(0);
        assertEquals(1f, ball.getAlpha(), 0);
        assertEquals("账号：qc_u1", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
        activity.findViewById(R.id.tv_close).performClick();
        idleFor(0);
        assertNull(activity.findViewById(R.id.tv_user_id));

        // Closing everything hides the ball, and it is detached after the next looper pass.
        ui.closeAllDialogs();
        assertFalse(ui.showing);
        idleFor(0);
        assertFalse(ball.isAttachedToWindow());
    }
}
