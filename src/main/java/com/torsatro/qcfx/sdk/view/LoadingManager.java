/*
 * Keeps one LoadingDialog fragment per manager and shows it by adding it to the caller's
 * FragmentManager, with the showing flag tracking state. show and dismiss are synchronized on the
 * manager. Before each add, show uses reflection to reset DialogFragment's private dismissed and
 * shown flags, the same values DialogFragment.show sets, so the same instance can be added again
 * after a dismissal.
 */
package com.torsatro.qcfx.sdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import java.lang.reflect.Field;

public class LoadingManager {

    /**
     * Holder.INSTANCE is created eagerly when Holder is first loaded.
     */
    public static class Holder {
        public static LoadingManager INSTANCE = new LoadingManager();
    }

    public boolean showing;
    public LoadingDialog dialog;

    public LoadingManager() {
        ensureDialog();
    }

    public synchronized void show(FragmentManager fm) {
        // A dialog that went with its destroyed activity has no FragmentManager and is added again.
        if (fm == null || dialog == null || showing && dialog.getFragmentManager() != null) {
            return;
        }
        // 通过反射重置DialogFragment的显示状态
        try {
            // If these internal fields are missing, the exception is only printed and the add
            // still goes ahead.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(dialog, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "loadingDialog");
        // Committing with state loss allows the add even after the activity has saved its state.
        ft.commitAllowingStateLoss();
        showing = true;
    }

    public synchronized void dismiss() {
        if (dialog != null && showing) {
            // After its activity was destroyed there is nothing left to dismiss.
            if (dialog.getFragmentManager() != null) {
                dialog.dismissAllowingStateLoss();
            }
            // showing is cleared even when there is no manager, so the next show adds the dialog
            // again.
            showing = false;
        }
    }

    /**
     * The dialog is created only once and is then reused by every show.
     */
    public void ensureDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog();
        }
    }
}
