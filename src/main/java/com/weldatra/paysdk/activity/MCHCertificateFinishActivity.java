/*
 * Shows the result screen after real-name verification, reading the current user's status from
 * UserManager once when the screen is created. A certification status other than "0" shows only a
 * status message and hides both detail layouts. A status of "0" shows them with the real name and
 * a masked ID number. The single button just closes the screen.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

import m1.UserManager;

import s2.SafeClickListener;

public class MCHCertificateFinishActivity extends MCHBaseActivity {
	
	private MCHCertificateFinishActivity self;
	private View layoutOne, layoutTwo;

	private TextView realNameText, authStatusText;
	TextView idCardText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("mch_activity_certificate_finish"));
		self = this;
		Button btn = findViewById(ResourceUtil.getId(this, "mch_attestation_button_person"));
		btn.setOnClickListener(new SafeClickListener() {
			
			@Override
			public void onMultiClick(View v) {
				finish();
				
			}
		});
		layoutOne = findViewById(ResourceUtil.getId(self, "layout_one"));
		layoutTwo = findViewById(ResourceUtil.getId(self, "layout_twe"));
		
		realNameText = findViewById(ResourceUtil.getId(self, "mch_certificate_real_name"));
		authStatusText = findViewById(ResourceUtil.getId(self,"tv_rz"));
		idCardText = findViewById(ResourceUtil.getId(self,"mch_certificate_id_card"));

		// Any value other than "0", including an unexpected one, takes this branch; INVISIBLE
		// hides the layouts but keeps the space they take up.
		if (!UserManager.getInstance().userInfo.getAlipayCertStatus().equals("0")){
			authStatusText.setText("您已进行过支付宝实名认证");
			layoutOne.setVisibility(View.INVISIBLE);
			layoutTwo.setVisibility(View.INVISIBLE);
		}
		else {
			authStatusText.setText("您已进行过实名认证");
			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.VISIBLE);
			realNameText.setText(UserManager.getInstance().getRealName());
			String s = UserManager.getInstance().getIdCard();
			// An empty ID, or one of 14 characters or fewer, leaves the ID text view as the layout
			// defines it.
			if (!TextUtils.isEmpty(s) && s.length() >14){
				// Mask every character of the ID number except the first and last
				StringBuffer sb = new StringBuffer(s);
				String substr = "";
				for(int i = 1; i < s.length()-1; i++) {
					substr += "*";
				}
				// For an 18-character ID the loop builds 16 asterisks, so the shown text is the
				// first character, 16 stars and the last character.
				sb.replace(1,s.length()-1,substr);
				idCardText.setText(sb.toString());
				
			}
		}
	}

}
