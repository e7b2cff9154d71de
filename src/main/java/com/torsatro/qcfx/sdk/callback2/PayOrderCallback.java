/*
 * Turns a created order into a payment: the server data is reserialized to JSON. A recharge_type
 * of 2 opens the SDK's own PaymentFragment with that JSON as its paramsJson argument, while any
 * other value hands the JSON to the channel's pay with the shared channel listener.
 */
package com.torsatro.qcfx.sdk.callback2;

import android.os.Bundle;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.callback.BaseCallback2;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PayOrderCallback extends BaseCallback2<Object> {
    public final GameSdkLogic sdk;
    public PayOrderCallback(GameSdkLogic sdk, BaseView view) {
        super(view);
        this.sdk = sdk;
    }
    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if (result != null) {
            String respJson = new Gson().toJson(result.getData());
            if (Integer.parseInt(GsonUtils.getValue(respJson, "recharge_type")) == 2) { //走SDK支付
                PaymentFragment fragmentDialog = new PaymentFragment();
                Bundle args = new Bundle();
                args.putString("paramsJson", respJson);
                fragmentDialog.setArguments(args);
                sdk.showFragment(fragmentDialog, false, false);
            } else { //走渠道支付
                // Without a channel, nothing happens for an order whose recharge_type is not 2.
                if (sdk.channel != null) {
                    sdk.channel.pay(sdk.activity, respJson, sdk.channelListener);
                }
            }
        }
    }

    @Override
    public void onFailure(String msg, boolean modal) {
        // A failed order request is reported to the game as a FAILED pay result with the server
        // message.
        sdk.gameCallback.onPayResult(new PayResult(PayResult.Type.FAILED, msg));
    }

}
