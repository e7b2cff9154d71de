package com.torsatro.qcfx.sdk.view;

import android.app.DialogFragment;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's UI over the game, one per process. It keeps the SDK screens that are shown, so that a
 * log-off can close them all.
 */
public class UiManager {

    private static final UiManager INSTANCE = new UiManager();

    /** The SDK screens shown through GameSdkLogic.showFragment, oldest first. */
    public final List<Fragment> dialogs = new ArrayList<>();

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /** Closes every SDK screen that is still shown. */
    public void closeAllDialogs() {
        for (Fragment fragment : dialogs) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment.isAdded()) {
                fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        dialogs.clear();
    }
}
