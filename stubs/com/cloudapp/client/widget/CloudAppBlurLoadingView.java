package com.cloudapp.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sq.sdk.cloudgame.CloudSdk;

/**
 * Stand-in for the cloud-game SDK's loading view (com.cloudapp.client.widget, not served): a
 * FrameLayout that CloudSdk.start shows; back leaves the start, and the SDK stops.
 */
public class CloudAppBlurLoadingView extends FrameLayout {
    public CloudAppBlurLoadingView(Context context) {
        super(context);
    }

    public CloudAppBlurLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudAppBlurLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void notifyStartLoading() {
        setVisibility(VISIBLE);
    }

    public void back() {
        CloudSdk.getInstance().stop(getContext());
    }
}
