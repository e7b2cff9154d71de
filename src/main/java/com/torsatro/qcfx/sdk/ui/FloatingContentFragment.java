/*
 * Builds a panel showing the current account's user id and a close button that removes this
 * fragment through its manager.
 */
package com.torsatro.qcfx.sdk.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;

/**
 * What a click on the floating ball opens: the logged-in account, until it is closed.
 */
public class FloatingContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ApiFactory.getLayoutResId(context, "qcfx_fragment_floating"), container, false);
        TextView account = view.findViewById(ApiFactory.getIdResId(context, "tv_user_id"));
        // The user id is read once, when the view is built, from the SDK's loginEntity, so this
        // fragment must be shown only after a login. A later account change is not reflected until
        // the view is rebuilt.
        account.setText("账号：" + GameSdkLogic.getInstance().loginEntity.getUser_id());
        view.findViewById(ApiFactory.getIdResId(context, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(FloatingContentFragment.this).commit();
            }
        });
        return view;
    }
}
