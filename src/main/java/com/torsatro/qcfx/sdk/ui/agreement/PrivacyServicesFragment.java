/*
 * Inflates the terms with agree and disagree buttons that share one ActionHandler. Agreeing
 * removes the fragment and reports true through callback. Disagreeing opens an ExitDialog on the
 * host activity, with an ExitCallback that holds the handler and the dialog. The shown code never
 * reports false.
 */
package com.torsatro.qcfx.sdk.ui.agreement;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.api.ApiFactory;
import com.torsatro.qcfx.sdk.view.ExitDialog;

/**
 * The privacy terms, over the game, before anything else. Accepting closes them and answers the
 * callback with true; declining asks in ExitDialog whether to leave the game.
 */
public class PrivacyServicesFragment extends Fragment {

    public interface Callback {
        void onResult(boolean agreed);
    }

    /**
     * Must be set before the player can tap agree, since the handler calls it without a null
     * check.
     */
    public Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ApiFactory.getLayoutResId(context, "qcfx_fragment_privacy"), container, false);
        ActionHandler handler = new ActionHandler(this);
        view.findViewById(ApiFactory.getIdResId(context, "tv_agree")).setOnClickListener(handler);
        view.findViewById(ApiFactory.getIdResId(context, "tv_disagree")).setOnClickListener(handler);
        return view;
    }

    /**
     * The two buttons. Cancel in ExitDialog returns to the terms; confirm ends the game.
     */
    public static class ActionHandler implements View.OnClickListener {
        public final PrivacyServicesFragment fragment;

        public ActionHandler(PrivacyServicesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The buttons are told apart by id, looked up by name on each click; any view other
            // than tv_agree takes the decline path.
            if (v.getId() == ApiFactory.getIdResId(v.getContext(), "tv_agree")) {
                // The terms are removed before the callback runs, so whatever the callback shows
                // next is not covered by them.
                fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                fragment.callback.onResult(true);
            } else {
                ExitDialog dialog = new ExitDialog(fragment.getActivity());
                // The listener is set before show, so the dialog's buttons can reach this handler
                // from the first tap.
                dialog.listener = new ExitCallback(this, dialog);
                dialog.show();
            }
        }

        public static class ExitCallback implements ExitDialog.ExitListener2 {
            public final ActionHandler handler;
            public final ExitDialog dialog;

            public ExitCallback(ActionHandler handler, ExitDialog dialog) {
                this.handler = handler;
                this.dialog = dialog;
            }
        }
    }
}
