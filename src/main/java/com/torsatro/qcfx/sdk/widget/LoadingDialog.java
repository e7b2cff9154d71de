/*
 * A DialogFragment whose whole content is a ProgressBar built in code.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading indicator: a spinner that the player cannot close. LoadingManager shows and
 * dismisses it, so its showing flag stays true to the screen.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
        // Set on the fragment, so back and outside taps both leave the spinner up.
        setCancelable(false);
        // One restored with a recreated activity is not the manager's, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }
}
