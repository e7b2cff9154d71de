/*
 * Collects a real name and ID number, checks them locally, and submits them through AuthRequest,
 * whose results come back as messages on a main-looper Handler. Message 67 carries an AuthResponse
 * whose age status decides which callbacks fire; after that the finish screen opens and this one
 * closes. Other codes show toasts, close the screen, or start a RealNameRequest that reports to
 * the same handler.
 */
package com.weldatra.paysdk.activity;

import a2.AuthResponse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.utils.BirthdayUtil;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.StringUtil;
import com.weldatra.paysdk.utils.ToastUtil;

import l2.AuthRequest;
import l2.RealNameRequest;

import m1.CallbackHolder;

import s2.SafeClickListener;

/**
 * @说明 实名认证
 * */
public class MCHCertificateNoActivity extends MCHBaseActivity {
	private MCHCertificateNoActivity self;
	private EditText nameEdit,idCardEdit;
	private TextView submitButton;
	private String realName, idCardNumber;
	/**
	 * Bound to the main looper, so the toasts, finish() and startActivity calls below run on the
	 * UI thread whichever thread posts the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 88:
					// Code 88 chains a second request that posts its result back to this same
					// handler.
					requestAuthentication();
					break;
				case 1409:
					if (!StringUtil.isEmpty((String) msg.obj)){
						ToastUtil.show(MCHCertificateNoActivity.this, (String) msg.obj);
					}
					// Code 1409 closes the screen even when there is no message to show.
					finish();
					break;
				case 89:
					if (StringUtil.isEmpty((String) msg.obj)){
						return;
					}
					ToastUtil.show(MCHCertificateNoActivity.this, (String) msg.obj);
					break;
				case 38:// 获取用户信息请求失败
					ToastUtil.show(MCHCertificateNoActivity.this, "获取用户信息失败："+msg.obj);
					break;
				case 67:// 实名认证请求成功
					AuthResponse response = (AuthResponse)msg.obj;
					// Only status "2" fires the certified callback. The block below also runs for
					// "2", so both callbacks can fire for one response.
					if (response.getAgeStatus().equals("2")) {
						if(CallbackHolder.authCallback!=null){
							CallbackHolder.authCallback.onCertified();
						}

					}
					// Any status except "0" that arrives with a birthday is forwarded. The values
					// go into static fields of AuthenticationResult, and r is then passed to the
					// callback registered on the API object, if one is set.
					if (!response.getAgeStatus().equals("0") && !TextUtils.isEmpty(response.getBirthday())) {
						AuthenticationResult r = new AuthenticationResult();
						AuthenticationResult.AgeStatus = Integer.valueOf(response.getAgeStatus());
						AuthenticationResult.UserBirthday = BirthdayUtil.format(response.getBirthday());
						if (MCApiFactory.getMCApi().getRealNameAuthenticationCallback() != null) {
							MCApiFactory.getMCApi().getRealNameAuthenticationCallback().authenticationResult(r);
						}
					}
					// Every success response opens the finish screen, whatever its age status.
					Intent intent = new Intent(MCHCertificateNoActivity.this, MCHCertificateFinishActivity.class);
					MCHCertificateNoActivity.this.startActivity(intent);
					finish();
					break;
			}
		}
	};

	/**
	 * @说明 初始化界面元素
	 * */
	private void initViews() {
		nameEdit = findViewById(ResourceUtil.getId(self,"mch_et_toCertificate_name"));
		idCardEdit = findViewById(ResourceUtil.getId(self,"mch_et_toCertificate_card"));
		submitButton = findViewById(ResourceUtil.getId(self,"mch_attestation_button"));

		View btn = findViewById((ResourceUtil.getId(self, "btn_zfbcer")));
		// Hides this button, so only the manual form is offered here.
		btn.setVisibility(View.GONE);

		submitButton.setOnClickListener(clickListener);
	}

	/**
	 * @说明 提交按钮点击事件
	 * */
	View.OnClickListener clickListener = new SafeClickListener() {
		@Override
		public void onMultiClick(View v) {
			// Only input that passes checkInput is sent; otherwise checkInput has already shown a
			// toast.
			if (checkInput()) {
				submitCertificate();
			}
		}
	};

	/**
	 * 提交身份认证
	 */
	private void submitCertificate(){
		AuthRequest request = new AuthRequest();
		// Relies on the fields filled in by the checkInput call made just before.
		request.setIdCard(idCardNumber);
		request.setRealName(realName);
		request.post(handler);
	}
	
	/**
	 * 验证名字和身份证号
	 * 
	 */
	private boolean checkInput() {
		// The name is taken as typed, while the ID is trimmed.
		realName = nameEdit.getText().toString();
		idCardNumber = idCardEdit.getText().toString().trim();
		String showText = "";
		if (StringUtil.isEmpty(realName)) {
			showText ="姓名不能为空";
		}else if (realName.length() < 2 || realName.length() > 25){
			showText ="姓名长度需要在2-25个字符之间";
		}else if(!realName.matches("[\\u4E00-\\u9FA5]{2,25}(?:·[\\u4E00-\\u9FA5]{2,5})*")){
			showText ="姓名格式错误";
		}else if (StringUtil.isEmpty(idCardNumber)) {
			showText ="身份证号不能为空";
		}else {
			// A 15-character ID needs a nonzero first digit, 7 more digits, a month from 00 to 12,
			// a two-digit day and 3 digits. An 18-character ID needs 6 digits, a year not starting
			// with 0, a month, a day, 3 digits, and a final digit or X/x.
			if (idCardNumber.length() == 15) {
				if(idCardNumber.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$")){
					return true;
				}
			}else if(idCardNumber.length() == 18){
				if(idCardNumber.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$")){
					return true;
				}
			}
			// Reached for any other length or a failed pattern match.
			showText ="证件号码错误";
		}
		// Shows one toast naming the first rule that failed.
		ToastUtil.show(self, showText);
		return false;
	}

	/**
	 * @说明 请求实名认证
	 * */
	private void requestAuthentication() {
		// Called only from handler code 88.
		new RealNameRequest().post(handler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// self must be set before initViews, because the view lookups there use it.
		setContentView(getLayoutId("mch_activity_certificate_no"));
		self = this;

		initViews();
	}
}
