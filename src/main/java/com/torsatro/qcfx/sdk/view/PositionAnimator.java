/*
 * Animator listener that moves UiManager's floating view horizontally to each animated x value.
 * When the view reaches targetX, it cancels any pending IdleTask and schedules a new one three
 * seconds later on a Timer shared by all instances.
 */
package com.torsatro.qcfx.sdk.view;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class PositionAnimator implements ValueAnimator.AnimatorUpdateListener {
  /** One timer thread serves every idle task. */
  private static final Timer TIMER = new Timer();

  public final UiManager owner;
  public final int targetX;

  public PositionAnimator(UiManager owner, int targetX) {
    this.owner = owner;
    this.targetX = targetX;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Updates stop while the owner is not showing, so the window layout is not touched.
    if (!owner.showing) {
      return;
    }
    // The animator must produce Integer values; a float animator would make this cast throw.
    int animationValue = (int) animation.getAnimatedValue();
    WindowManager.LayoutParams params = owner.layoutParams;
    params.x = animationValue;
    owner.windowManager.updateViewLayout(owner.floatView, params);
    // Exact equality holds on the frame where an int animator ends at targetX.
    if (animationValue == targetX) {
      TimerTask task = owner.idleTask;
      if (task != null) {
        task.cancel();
      }
      // A cancelled TimerTask cannot be scheduled again, so a new IdleTask replaces the old one,
      // and only the latest one runs.
      owner.idleTask = owner.new IdleTask();
      // 到达终点位置后延时3秒执行任务
      TIMER.schedule(owner.idleTask, 3000);
    }
  }
}
