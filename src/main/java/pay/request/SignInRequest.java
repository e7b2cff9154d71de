/*
 * Posts a sign-in request over HTTP and reports the outcome to a caller-supplied Android Handler.
 * post checks its inputs and sends the request asynchronously through the HttpUtils field. On code
 * 200 the callback forwards the server's msg string with what 296; otherwise it sends an error
 * text with what 297. Bad input, server errors, JSON errors and network failures all end in a 297
 * message.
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

import org.json.JSONException;
import org.json.JSONObject;

import net.ResponseReader;
import com.weldatra.paysdk.utils.ErrorCodes;
import com.weldatra.paysdk.utils.Logger;
import bean.SignInInfo;

public class SignInRequest {
	
	HttpUtils http = new HttpUtils();
	Handler handler;
	
	/**
	 * With a null handler, sendMessage drops every result without error.
	 */
	public SignInRequest(Handler h){
		if(h != null){
			handler = h;
		}
	}
	
	// 296 carries the server message on success, 297 an error text
	private void sendMessage(int what, Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if(handler != null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns before the reply arrives. An empty url or null params produces an immediate 297
	 * message and no request.
	 */
	public void post(String url, RequestParams params) {
		if(TextUtils.isEmpty(url) || params == null){
			Logger.log("SignInRequest", "fun#post url is null add params is null");
			sendMessage(297, "参数异常");
			return;
		}
		Logger.log("SignInRequest", "fun#post url " + url);
		http.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String msg = null;
						String result = ResponseReader.read(res);
						SignInInfo info = new SignInInfo();
						try {
							JSONObject jb = new JSONObject(result);
							// A missing code reads as 0 and goes to the error branch, where a
							// non-empty msg is preferred over the ErrorCodes lookup.
							int code = jb.optInt("code");
							if(code == 200){
								// On success only the msg field is passed on, and it may be an
								// empty string if the server omits it.
								sendMessage(296, jb.optString("msg"));
								return;
							}else{
								if(!TextUtils.isEmpty(jb.optString("msg"))){
									msg = jb.optString("msg","");
								}else{
									msg = ErrorCodes.getMessage(code);
								}
								Logger.log("SignInRequest", "msg:" + msg);
								sendMessage(297,msg);
							}
						} catch (JSONException e) {
							sendMessage(297, "解析参数异常");
							Logger.log("SignInRequest", "fun#post JSONException:" + e);
						}catch (Exception e){
							sendMessage(297, "网络异常");
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Logger.log("SignInRequest", "fun#onFailure error = " + e.getExceptionCode());
						Logger.log("SignInRequest", "onFailure"+msg);
						sendMessage(297, "网络异常");
					}
			
		});
	}
}
