/*
 * Inflates a name field, an ID-number field and a submit button. Each tap reads the stored USER_ID
 * and TOKEN and sends them with the two fields' text to submitRealName on an IO thread. The answer
 * is handled on the main thread. The SDK object serves both as the answer handler's view and as
 * the receiver of the finished login.
 */
package com.torsatro.qcfx.sdk.ui.certification;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.callback2.GameSdkLogic;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.storage.LocalStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Real-name certification for the account stored at login (USER_ID and TOKEN). Once the server
 * accepts the name and ID number, the screen closes and the game gets the login; a refusal is
 * shown and the screen stays.
 */
public class CertificationFragment extends Fragment implements View.OnClickListener {
    private EditText nameView;
    private EditText idCardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ApiFactory.getLayoutResId(context, "qcfx_fragment_certification"), container, false);
        nameView = view.findViewById(ApiFactory.getIdResId(context, "et_real_name"));
        idCardView = view.findViewById(ApiFactory.getIdResId(context, "et_id_card"));
        view.findViewById(ApiFactory.getIdResId(context, "tv_submit")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        final GameSdkLogic sdk = GameSdkLogic.getInstance();
        // Both values are read from LocalStorage at tap time, so a login must have stored them; a
        // missing key gives null here.
        final String userId = LocalStorage.instance.get("USER_ID");
        final String token = LocalStorage.instance.get("TOKEN");
        // The text is sent as typed, with no trimming or local checks, and every tap sends a new
        // request.
        ApiFactory.getApi().submitRealName(token, userId, nameView.getText().toString(), idCardView.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCallback2<CertificationEntity>(sdk) {
                    @Override
                    public void onSuccess(BaseHttpResult<CertificationEntity> result) {
                        // Removing the screen comes first, and loginPassed follows only once the
                        // name is accepted.
                        getFragmentManager().beginTransaction().remove(CertificationFragment.this).commit();
                        // The login is rebuilt from the stored token and user id, with is_real
                        // true and channel true.
                        sdk.loginPassed(new LoginEntity(token, true, userId, true));
                    }

                    @Override
                    public void onFailure(String msg, boolean modal) {
                        // The modal flag is ignored; the message is shown and the fields keep
                        // their text for another try.
                        sdk.showToast(msg);
                    }
                });
    }
}
