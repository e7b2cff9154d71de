/*
 * Supplies a loading screen on top of the SDK's blur loading view by inflating its own layout.
 * When loading starts, it runs a timed progress animation and an endlessly spinning icon. The
 * progress animator drives the bar, the percent text and a thumb that slides along the bar, and it
 * holds at 99% while a start is flagged and no finish is. When the animator ends, a delayed
 * message on the view's handler hides the whole view. Detaching cancels both animations and clears
 * pending messages.
 */
package com.galravex.cloudphone.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloudapp.client.widget.CloudAppBlurLoadingView;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

import cloudsdk.ui.util.DisplayUtils;

public class CustomizeLoadingView extends CloudAppBlurLoadingView implements View.OnClickListener {

    private static final String TAG = "CustomizeLoadingView";

    private View loadingView;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingProgressText;
    private ValueAnimator mProgressAnimator;
    /**
     * Used both as the animator's value range and its duration in milliseconds, so the value runs
     * from 0 to this number over this many milliseconds.
     */
    private int mStartDuration = 3 * 1000;
    /**
     * Delay in milliseconds between the progress animator ending and the view being hidden.
     */
    private int mStopDuration = 300;
    private RotateAnimation rotateAnimation;
    private ImageView mLoadingThumb;

    // 点击返回按钮
    private ImageView backLoadingIv;
    private static final int WHAT_HIDE = 100;

    // 加载动画
    private ImageView loadingIcon;

    public CustomizeLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CustomizeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 加载自定义的展示布局
        loadingView = View.inflate(context, R.layout.cp_layout_loading, null);
        addView(loadingView);

        backLoadingIv = loadingView.findViewById(R.id.backLoadingIv);
        backLoadingIv.setOnClickListener(this);
        mLoadingProgress = loadingView.findViewById(R.id.loading_progress);
        mLoadingProgressText = loadingView.findViewById(R.id.loading_progress_text);
        mLoadingThumb = loadingView.findViewById(R.id.loading_thumb);
        loadingIcon = loadingView.findViewById(R.id.loadingIcon);
    }

    /**
     * isStarted is set once the countdown starts; together with a false isFinished it makes the
     * update listener pause progress at 99%.
     */
    private AtomicBoolean isStarted = new AtomicBoolean();
    private AtomicBoolean isFinished = new AtomicBoolean();

    private void startCountDown() {
        mProgressAnimator = ValueAnimator.ofInt(0, mStartDuration);
        mProgressAnimator.setDuration(mStartDuration);
        mProgressAnimator.addUpdateListener(animation -> {
            // 播放的时间进度，播放到99% 就停下来等加载完成
            float playPercent = (int) animation.getAnimatedValue() / (mStartDuration * 1.0f);
            int progress = (int) (100 * (playPercent));
            mLoadingProgress.setProgress(progress);
            mLoadingProgressText.setText(progress + "%");
            // The thumb's right edge follows the filled part: with a 600px bar, a 40px thumb and
            // 0.5 played, the offset is 260px before the 10dp correction; a negative result near
            // the start leaves the thumb where it is.
            int transLen = (int) (mLoadingProgress.getWidth() * playPercent - mLoadingThumb.getWidth());
            if (transLen >= 0) {
                //修正offset
                transLen += DisplayUtils.dpToPx(10);
                mLoadingThumb.setTranslationX(transLen);
            }
            if (isStarted.get() && !isFinished.get()) {
                // 进度到了 99%，停下进度等待
                if (progress >= 99) {
                    // A paused animator does not reach onAnimationEnd, so the hide below waits
                    // until it is resumed to its end or cancelled.
                    animation.pause();
                }
            }

        });
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the animator is cancelled, so a cancel hides the view after
                // mStopDuration too.
                myHandler.sendEmptyMessageDelayed(WHAT_HIDE, mStopDuration);
            }
        });
        mProgressAnimator.start();
        // 开启加载动画：
        isStarted.set(true);
        isFinished.set(false);
        // Spins the icon about its own centre once every 3000 ms at constant speed, repeating
        // until cancelled.
        rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * Bound to the looper of the thread that constructs the view, so the delayed hide runs on that
     * thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_HIDE) {
                setVisibility(GONE);
            }
        }
    };

    @Override
    public void notifyStartLoading() {
        // The superclass call runs first; then the countdown creates the animations that
        // onDetachedFromWindow later cancels.
        super.notifyStartLoading();
        // 开始展示的界面，这里执行加载动画和进度条动画
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backLoadingIv) {
            back();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator and rotation exist only after notifyStartLoading, hence the null checks.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Drop any queued hide, the one that cancel queues included, so it does not run on a
        // detached view.
        myHandler.removeCallbacksAndMessages(null);
    }
}
