/*
 * Abstract base for full-screen, transparent MVP dialogs whose layout is looked up by name.
 * onCreateView sets up the dialog window, creates the presenter and binds the view to it, then
 * inflates the named layout into a centered LinearLayout. Later, onStart stretches the window to
 * full screen and hides the system UI. The presenter's view reference is set on creation and
 * cleared in onDestroy. The back key is routed to the overridable onBackPressed, and show falls
 * back to a commit that tolerates state loss.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.storage.ToastUtils;
import com.torsatro.qcfx.sdk.view.LoadingManager;

/**
 * 用于dialog弹窗
 *
 * @param <M> model
 * @param <V> view
 * @param <T> Presenter
 */
public abstract class BaseDialogFragment<M extends BaseModel, V extends BaseView, T extends BasePresenter<M, V>> extends DialogFragment implements DialogInterface.OnKeyListener, BaseView {
    /**
     * Created in onCreateView; it may be null if createPresenter returns null, and each use here
     * checks for that.
     */
    public T presenter;

    @Override
    public void hideLoading() {
        LoadingManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void showLoading() {
        // Uses this fragment's own FragmentManager, so the loading dialog is shown only while this
        // fragment is attached.
        LoadingManager.Holder.INSTANCE.show(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        // On Android P and above, content may extend into the display cutout on the short edges,
        // and the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Asked for here, in onCreateView, before the dialog's content is set, because the window
        // accepts feature requests only before that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);

        //创建View
        Context context = inflater.getContext();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setGravity(Gravity.CENTER);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A new presenter is made each time the view is created, and it is bound before the layout
        // is inflated.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = provideView();
        }

        // The layout name is resolved to a resource id at runtime. Inflating with attachToRoot set
        // to true returns rootView itself, with the layout inside it.
        int resId = ApiFactory.getLayoutResId(context, getLayoutName());
        //加载View
        return inflater.inflate(resId, rootView, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view reference means the presenter no longer points at a destroyed dialog.
        if (presenter != null)
            presenter.view = null;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg, Toast.LENGTH_SHORT);
    }


    //设置布局文件名
    public abstract String getLayoutName();

    //创建presenter
    public abstract T createPresenter();

    //返回当前的view
    public abstract V provideView();

    /**
     * Empty by default. onKey consumes the back key, so the dialog does not close on back unless a
     * subclass closes it here.
     */
    public void onBackPressed() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The key arrives twice, down and up: one press is handled once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                // Returning true for both the down and the up event consumes the key, which keeps
                // the dialog's default back handling from running.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Runs in onStart, after the window exists, so the full-screen size replaces the size the
        // dialog theme would give.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT); //宽度持平
        // Removes the dim behind the dialog and makes its background transparent, so only the
        // inflated layout is visible.
        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ApiFactory.hideSystemUi(window.getDecorView());
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            // super.show throws once the host has saved its state. This path adds the fragment
            // with commitAllowingStateLoss, and that add may be lost if the state is restored.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
