/*
 * Posts a scan-to-pay order request over HTTP and reports the outcome to a caller-supplied Android
 * Handler instead of returning it. post checks its inputs and sends the request asynchronously
 * through the HttpUtils field. The callback then parses the JSON reply into a PayInfo or an error
 * text. Bad input, non-200 codes, parse failures and network failures each end in a sendMessage
 * call with what 388 or 389.
 */
package pay.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import net.ResponseReader;
import com.weldatra.paysdk.utils.ErrorCodes;
import com.weldatra.paysdk.utils.Logger;
import bean.PayInfo;

public class ScanZfbRequest {

    HttpUtils http = new HttpUtils();
    Handler handler;

    /**
     * A null handler leaves the field null, so sendMessage silently drops every later result.
     */
    public ScanZfbRequest(Handler h) {
        if (h != null) {
            handler = h;
        }
    }

    // 388 carries the pay info on success, 389 an error text
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns at once, and the result arrives later on the handler. An empty url or null params is
     * rejected before any request is made, with a 389 message.
     */
    public void post(String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            Logger.log("ScanZfbRequest", "fun#post url is null add params is null");
            sendMessage(389, "参数异常");
            return;
        }

        Logger.log("ScanZfbRequest", "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String msg = null;
                String result = ResponseReader.read(res);
                try {
                    JSONObject jb = new JSONObject(result);
                    // optInt yields 0 when code is absent, so such a reply takes the error branch.
                    int code = jb.optInt("code");
                    if (code == 200) {
                        // If data is missing, jData is null, and the resulting exception is caught
                        // below and reported as a 389 parse-error text.
                        JSONObject jData = jb.optJSONObject("data");
                        PayInfo info = new PayInfo();
                        info.setPayType(jData.optString("paytype"));
                        info.setOrderNo(jData.optString("orderno"));
                        info.setQrcodeUrl(jData.optString("qrcode_url"));
                        sendMessage(388, info);
                        return;
                    } else {
                        // A non-empty server msg is preferred; otherwise the numeric code, for
                        // example 0 from a missing field, is turned into text through ErrorCodes.
                        if (!TextUtils.isEmpty(jb.optString("msg"))) {
                            msg = jb.optString("msg");
                        } else {
                            msg = ErrorCodes.getMessage(code);
                        }
                        Logger.log("ScanZfbRequest", "msg:" + msg);
                        sendMessage(389, msg);
                    }

                } catch (Exception e) {
                    sendMessage(389, "数据解析异常");
                    Logger.log("ScanZfbRequest", "fun#post JSONException:" + e);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only transport-level failures reach here: the exception code and message are
                // logged, while the handler gets just a fixed 389 text.
                Logger.log("ScanZfbRequest", "[onFailure] ExceptionCode:"
						+ error.getExceptionCode());
                Logger.log("ScanZfbRequest", "onFailure"+msg);
                sendMessage(389, "网络异常");
            }
        });

    }

}
