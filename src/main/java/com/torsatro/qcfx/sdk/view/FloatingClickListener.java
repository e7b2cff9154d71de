/*
 * Click handler for the floating view that opens a new FloatingContentFragment through the
 * GameSdkLogic reached from its callback.
 */
package com.torsatro.qcfx.sdk.view;

import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;

public class FloatingClickListener implements View.OnClickListener {

  public final UiManager.FloatingCallback target;

  public FloatingClickListener(UiManager uiManager, UiManager.FloatingCallback listener) {
    this.target = listener;
  }

  @Override
  public void onClick(View v) {
    // target must be a GameSdkLogic.FloatingCallbackImpl, otherwise this cast throws.
    GameSdkLogic gameSdk = ((GameSdkLogic.FloatingCallbackImpl) target).sdk;
    // 打开浮窗详情
    FloatingContentFragment content = new FloatingContentFragment();
    // Every click creates a fresh fragment with an empty arguments Bundle.
    content.setArguments(new Bundle());
    gameSdk.showFragment(content, false, false);

  }
}
