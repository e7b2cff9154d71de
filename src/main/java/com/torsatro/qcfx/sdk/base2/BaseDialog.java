/*
 * Base AlertDialog that prepares its window in onCreate: optional display-cutout layout, dim
 * level, transparent background and fullscreen flag. Subclasses change the public fields before
 * calling super.onCreate, because they are read there. For SplashDialog it also chooses the
 * content layout.
 */
package com.torsatro.qcfx.sdk.base2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.view.SplashDialog;

public abstract class BaseDialog extends AlertDialog {
  /**
   * This is applied only when it lies in 0..1. For example, -1 keeps the window's own dim setting.
   */
  public float dimAmount = 0.3f;
  /**
   * This has an effect only on API 28 (P) and above, where the cutout mode field exists.
   */
  public boolean useCutout = true;

  public BaseDialog(Context context) {
    super(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window dialogWindow = getWindow();
    if (useCutout) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 让屏幕显示到刘海裁剪的区域
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }
    }
    if (dimAmount >= 0 && dimAmount <= 1) {
      dialogWindow.setDimAmount(dimAmount);
    }
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Fullscreen hides the status bar while the dialog is shown.
    dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    final Context context = getContext();
    // 模式0时使用传入的布局名，否则使用默认闪屏布局
    if (this instanceof SplashDialog) {
      SplashDialog splash = (SplashDialog) this;
      setContentView(ApiFactory.getLayoutResId(context,
          splash.splashMode == 0 ? splash.imageName : "qcfx_dialog_splash"));
    }
  }
}
