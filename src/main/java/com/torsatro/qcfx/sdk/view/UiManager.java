/*
 * Holds the SDK's UI state for the whole process in one instance: the tracked screens, plus the
 * floating ball's window, layout parameters and idle task. showFloat adds an ImageView to the
 * activity's WindowManager and snaps it to an edge. onTouch moves the ball by rewriting
 * layoutParams and calling updateViewLayout, then on release either clicks or snaps it. hideFloat
 * removes the window, and closeAllDialogs closes every screen and then the ball. Only IdleTask
 * runs off the main thread, and it posts its change back to the view.
 */
package com.torsatro.qcfx.sdk.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * The SDK's UI over the game, one per process. It keeps the SDK screens that are shown, so that a
 * log-off can close them all, and the floating ball shown after login.
 */
public class UiManager implements View.OnTouchListener {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final UiManager INSTANCE = new UiManager();

    /** The SDK screens shown through GameSdkLogic.showFragment, oldest first. */
    public final List<Fragment> dialogs = new ArrayList<>();

    /** The floating ball: a window over the game's activity while showing. */
    public boolean showing;
    /**
     * The ball window's size and position. x and y are rewritten while dragging and snapping.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View floatView;
    /** Dims the ball 3 s after it settles at an edge (see PositionAnimator). */
    public TimerTask idleTask;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN. startX and startY hold the window
     * position at that moment, and each move adds the finger's offset to them.
     */
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    /**
     * Cleared on each down and set once the finger passes the touch slop. It stays set, so a
     * finger that drags away and comes back still counts as a drag.
     */
    private boolean dragged;

    /** What a click on the ball opens; FloatingClickListener reads a GameSdkLogic.FloatingCallbackImpl. */
    public interface FloatingCallback {
    }

    /** Runs on the Timer's thread; the ball dims on the main thread. */
    public class IdleTask extends TimerTask {
        @Override
        public void run() {
            // The final copy keeps the posted runnable on this same view, even if floatView is
            // replaced before it runs.
            final View view = floatView;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(0.5f);
                }
            });
        }
    }

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /** Closes every SDK screen that is still shown, and the floating ball. */
    public void closeAllDialogs() {
        // A DialogFragment is dismissed whatever its state. Other fragments are removed only while
        // they are added, because the removal needs their fragment manager.
        for (Fragment fragment : dialogs) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment.isAdded()) {
                fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        // The list is emptied, including fragments that were skipped, so a later call does not see
        // them again.
        dialogs.clear();
        hideFloat();
    }

    /**
     * Shows the ball at the left edge, a third of the way down. A tap opens what callback names;
     * a drag moves it, and when it is let go it snaps to the nearer side edge. A ball already
     * shown (an earlier login) gives way to it.
     */
    public void showFloat(Activity activity, FloatingCallback callback) {
        // Removing first keeps at most one ball window. hideFloat does nothing when no ball is
        // showing.
        hideFloat();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 48 dp in pixels. At density 2.0 the ball is 96 by 96 px.
        int size = (int) (48 * metrics.density);
        ImageView ball = new ImageView(activity);
        // The drawable is looked up by name in the activity's package.
        ball.setImageResource(activity.getResources().getIdentifier("qcfx_float", "drawable", activity.getPackageName()));
        ball.setOnClickListener(new FloatingClickListener(this, callback));
        ball.setOnTouchListener(this);
        // TYPE_APPLICATION ties the window to the activity. FLAG_NOT_FOCUSABLE leaves key input
        // with the game, and TRANSLUCENT lets the drawable's transparency show.
        layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // START and TOP make x and y offsets from the top-left corner, and x starts at 0.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // For example, a screen 1920 px tall gives y = 640.
        layoutParams.y = metrics.heightPixels / 3;
        windowManager = activity.getWindowManager();
        floatView = ball;
        windowManager.addView(ball, layoutParams);
        // showing is set only after addView returns, so if addView fails, hideFloat has nothing to
        // remove.
        showing = true;
        // At x 0 the animation runs from 0 to 0, so the ball settles through PositionAnimator the
        // same way it does after a drag.
        snapToEdge();
    }

    public void hideFloat() {
        // The guard keeps a second call, or a call before showFloat, from using windowManager and
        // floatView, which are null until the first showFloat.
        if (showing) {
            showing = false;
            if (idleTask != null) {
                // Cancelling the pending dim keeps it from posting to a view that has been
                // removed.
                idleTask.cancel();
            }
            windowManager.removeView(floatView);
        }
    }

    /** A touch wakes the ball; a move beyond the touch slop is a drag, anything else a click. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch cancels the pending dim and brings the ball back to full opacity at
                // once.
                if (idleTask != null) {
                    idleTask.cancel();
                }
                v.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                dragged = false;
                // Consuming the down is what lets the following moves and the up reach this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Compound or, so once the distance passes the slop the flag stays set. For
                // example, with a slop of 24 px, dx 20 and dy 15 give 25, which counts as a drag.
                dragged |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // The window follows the finger even below the slop. The slop only decides between
                // click and drag.
                layoutParams.x = startX + (int) dx;
                layoutParams.y = startY + (int) dy;
                windowManager.updateViewLayout(v, layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // The touch is consumed, so the click listener fires only through this call.
                    v.performClick();
                }
                // Snapping runs after a click as well as after a drag.
                snapToEdge();
                return true;
            default:
                // Cancel and other actions are not handled, so no snap follows a cancelled
                // gesture.
                return false;
        }
    }

    private void snapToEdge() {
        int screenWidth = floatView.getResources().getDisplayMetrics().widthPixels;
        // The ball's centre decides the side. For example, on a screen 1080 px wide with a 96 px
        // ball at x 500, the centre is 548, which is not under 540, so the target is 1080 − 96 =
        // 984.
        int targetX = layoutParams.x + layoutParams.width / 2 < screenWidth / 2 ? 0 : screenWidth - layoutParams.width;
        // The snap takes 200 ms. PositionAnimator gets each animated value and also targetX.
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(200);
        animator.addUpdateListener(new PositionAnimator(this, targetX));
        animator.start();
    }
}
