/*
 * Full-screen, non-cancelable splash dialog with no dim. BaseDialog.onCreate picks its layout from
 * splashMode, and in MODE_IMAGE the drawable named imageName is loaded into iv_splash. onStart
 * waits 2500 ms, fades the window out over 500 ms, then dismisses it. If the content is no longer
 * attached, it calls the stored dismiss listener directly instead.
 */
package com.torsatro.qcfx.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.base2.BaseDialog;
import com.torsatro.qcfx.sdk.api.ApiFactory;

public class SplashDialog extends BaseDialog {

  public static final int MODE_IMAGE = 1;

  public final int splashMode;
  public final String imageName;

  public DialogInterface.OnDismissListener dismissListener;

  public SplashDialog(Context context, int mode, String image) {
    super(context);
    splashMode = mode;
    imageName = image;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This must be set before super.onCreate because BaseDialog reads dimAmount there. A value of
    // 0 means no dimming behind the splash.
    dimAmount = 0;
    setCancelable(false);
    super.onCreate(savedInstanceState);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (splashMode == MODE_IMAGE) {
      final ImageView splashView = findViewById(ApiFactory.getIdResId(getContext(), "iv_splash"));
      Context context = getContext();
      // The drawable is looked up by name in the app's own package at runtime.
      splashView.setImageResource(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The dialog closes about 2500 + 500 = 3000 ms after it starts.
    getWindow().getDecorView().animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (findViewById(android.R.id.content).isAttachedToWindow()) {
          SplashDialog.this.dismiss();
        } else {
          // 视图已不在窗口中时直接通知关闭监听
          if (dismissListener != null) {
            // The listener receives a null DialogInterface here, so it must not use its argument.
            dismissListener.onDismiss(null);
          }
        }
      }
    }).setStartDelay(2500);
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    super.setOnDismissListener(listener);
    // A copy is kept so onStart can notify the listener itself when dismiss is skipped.
    dismissListener = listener;
  }
}
