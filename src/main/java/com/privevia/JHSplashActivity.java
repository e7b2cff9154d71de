/*
 * Shows a full-screen splash image on a white background for two seconds, then hands control to
 * the subclass through onJHSplashFinish. The drawable is picked by screen orientation and looked
 * up by name at runtime; if no drawable of that name exists, onJHSplashFinish is called at once
 * and nothing is shown.
 */
package com.privevia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shjuhe.sdk.utils.StatusUtils;

public abstract class JHSplashActivity extends Activity {

    /**
     * getIdentifier returns 0 when the package has no drawable with this name, which onCreate
     * treats as no splash to show.
     */
    private int getId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //先隐藏掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.WHITE);

        ImageView iv = new ImageView(this);
        int r_id;
        if(StatusUtils.isLandscape(this)) {
            r_id = getId("splash_landscape");
        } else {
            r_id = getId("splash_portrait");
        }
        // An id of 0 means the drawable is absent, so the splash is skipped and no delayed
        // callback is posted.
        if(r_id == 0) {
            onJHSplashFinish();
            return;
        }
        iv.setImageDrawable(getResources().getDrawable(r_id, getTheme()));
        container.addView(iv, lp);
        // This comes after requestWindowFeature, which Android requires to be called before any
        // content view is set.
        setContentView(container);

        // The Handler binds to the calling main thread's looper, so onJHSplashFinish runs on the
        // UI thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onJHSplashFinish();
            }
        }, 2000);
    }

    /**
     * Called once per onCreate, either at once when no splash drawable exists or after the delay.
     */
    public abstract void onJHSplashFinish();
}
