/*
 * Posts an empty form to the user-info path and maps the JSON reply onto two handler messages. On
 * code 200 the data object replaces UserManager's user before 1409 is sent with msg as given, and
 * that msg may be empty. Any other code, a reply that cannot be parsed, or a network failure all
 * end in 38, each with a text.
 */
package l2;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.PayConfig;
import com.weldatra.paysdk.utils.ErrorCodes;
import com.weldatra.paysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import m1.UserManager;
import net.ResponseReader;

/**
 * The user-info request: fetches the certified user from the pay service into UserManager and
 * reports 1409 with the service's msg, or 38 with an error text.
 */
public class RealNameRequest {

    HttpUtils http = new HttpUtils();

    public void post(final Handler handler) {
        Logger.log("RealNameRequest", "fun#post url = " + PayConfig.baseUrl);
        // PayConfig.baseUrl must be set before post, as in AuthRequest.
        http.send(HttpRequest.HttpMethod.POST, PayConfig.baseUrl + "/user/info", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                try {
                    JSONObject jb = new JSONObject(ResponseReader.read(res));
                    int code = jb.optInt("code");
                    // msg is read for both outcomes. It is passed on as is on success, and
                    // replaced by the ErrorCodes text when empty on failure.
                    String msg = jb.optString("msg");
                    if (code == 200) {
                        // A missing data object throws here, before the stored user is replaced,
                        // and ends in 38.
                        UserManager.getInstance().userInfo = new UserManager.UserInfo(jb.getJSONObject("data"));
                        handler.obtainMessage(1409, msg).sendToTarget();
                    } else {
                        // For example, code 1004 with no msg sends the not-certified text.
                        handler.obtainMessage(38, TextUtils.isEmpty(msg) ? ErrorCodes.getMessage(code) : msg).sendToTarget();
                    }
                } catch (JSONException e) {
                    Logger.log("RealNameRequest", "fun#post JSONException:" + e);
                    handler.obtainMessage(38, "数据解析异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.log("RealNameRequest", "onFailure " + error.getExceptionCode() + " " + msg);
                handler.obtainMessage(38, "网络异常").sendToTarget();
            }
        });
    }
}
