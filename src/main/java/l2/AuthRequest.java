/*
 * Sends realName and idCard as form fields through xUtils' HttpUtils and turns the JSON answer
 * into a handler message, so callers set both fields before post. On code 200 the data goes into
 * UserManager before message 67 is sent, so the handler can already read the new user. A bad reply
 * or a network failure becomes message 89 with a fixed text, so every path answers the handler.
 */
package l2;

import android.os.Handler;
import android.text.TextUtils;

import a2.AuthResponse;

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
 * Posts a real-name certification and reports the outcome through handler messages: 67 with an
 * AuthResponse (the certified user goes into UserManager), 88 when the service says the user is
 * already certified, and 89 with an error text otherwise.
 */
public class AuthRequest {

    /**
     * One HTTP client per request object, used for each post.
     */
    HttpUtils http = new HttpUtils();
    private String idCard;
    private String realName;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void post(final Handler handler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("realname", realName);
        params.addBodyParameter("idcard", idCard);
        // Only the base URL is logged, not the name or id number.
        Logger.log("AuthRequest", "fun#post url = " + PayConfig.baseUrl);
        // PayConfig.baseUrl must be set before post. The path is added straight onto it, which is
        // why the base has no trailing slash.
        http.send(HttpRequest.HttpMethod.POST, PayConfig.baseUrl + "/user/auth", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                try {
                    JSONObject jb = new JSONObject(ResponseReader.read(res));
                    // optInt gives 0 when code is missing or not a number, and 0 goes to the error
                    // branch.
                    int code = jb.optInt("code");
                    if (code == 200) {
                        // getJSONObject throws if data is missing or not an object, and the catch
                        // turns that into message 89.
                        JSONObject data = jb.getJSONObject("data");
                        // The user is stored before the message is sent, so UserManager is current
                        // when the handler runs.
                        UserManager.getInstance().userInfo = new UserManager.UserInfo(data);
                        // age_status and birthday are passed on as strings. optString turns a
                        // missing key into an empty string.
                        handler.obtainMessage(67, new AuthResponse(data.optString("age_status"), data.optString("birthday"))).sendToTarget();
                    } else if (code == ErrorCodes.ALREADY_CERTIFIED) {
                        handler.sendEmptyMessage(88);
                    } else {
                        String msg = jb.optString("msg");
                        // The service's msg wins. An empty msg falls back to ErrorCodes, so for
                        // example code 1002 with no msg sends the parameter-error text.
                        handler.obtainMessage(89, TextUtils.isEmpty(msg) ? ErrorCodes.getMessage(code) : msg).sendToTarget();
                    }
                } catch (JSONException e) {
                    Logger.log("AuthRequest", "fun#post JSONException:" + e);
                    handler.obtainMessage(89, "数据解析异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.log("AuthRequest", "onFailure " + error.getExceptionCode() + " " + msg);
                handler.obtainMessage(89, "网络异常").sendToTarget();
            }
        });
    }
}
