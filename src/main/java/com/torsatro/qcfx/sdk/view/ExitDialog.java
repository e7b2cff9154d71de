/*
 * Full-screen exit confirmation dialog bound to an Activity. The constructor inflates
 * qcfx_dialog_exit and routes both buttons to onClick. Confirm runs GameSdkLogic.handleExit and
 * then reports false to the fragment callback reached through listener. Cancel dismisses the
 * dialog held by that listener. Both buttons do nothing until listener is set.
 */
package com.torsatro.qcfx.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;

/**
 * 退出确认弹窗
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public TextView confirmView;
    public TextView cancelView;

    /**
     * onClick casts this to PrivacyServicesFragment.ActionHandler.ExitCallback, so any other
     * ExitListener2 implementation throws ClassCastException.
     */
    public ExitListener2 listener;

    public ExitDialog(Activity activity) {
        super(activity, ApiFactory.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        initView();
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped once the activity is destroyed or when the dialog is not showing.
        if (activity.isDestroyed()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

    /**
     * This runs from the constructor, so both button views are bound before any click can arrive.
     */
    public final void initView() {
        View view = View.inflate(activity, ApiFactory.getLayoutResId(getContext(), "qcfx_dialog_exit"), null);
        setContentView(view);
        initWidget();
        setWidgetListener();
    }

    private void initWidget() {
        confirmView = findViewById(ApiFactory.getIdResId(getContext(), "tv_confirm"));
        cancelView = findViewById(ApiFactory.getIdResId(getContext(), "tv_cancel"));
    }

    private void setWidgetListener() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Showing is refused on a finishing activity, and a second show while visible is ignored.
        if (activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public interface ExitListener2 {
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            if (listener != null) {
                PrivacyServicesFragment.ActionHandler.ExitCallback exitCallback =
                        (PrivacyServicesFragment.ActionHandler.ExitCallback) listener;
                // Exit handling runs before onResult(false) reaches the fragment callback.
                GameSdkLogic.getInstance().handleExit();
                exitCallback.handler.fragment.callback.onResult(false);
            }
        } else if (v == cancelView) {
            // Cancel dismisses the listener's dialog reference, not this instance directly.
            if (listener != null) {
                ((PrivacyServicesFragment.ActionHandler.ExitCallback) listener).dialog.dismiss();
            }
        }
    }
}
