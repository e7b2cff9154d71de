/*
 * Checks what the certification-finished screen shows to a user who is already certified, by
 * setting the user info first and then starting the activity through its whole setup.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

import m1.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCHCertificateFinishActivityTest {

    private static MCHCertificateFinishActivity open(String alipayCertStatus) throws Exception {
        // The user info is set before the build because setup creates, starts and resumes the
        // screen, and the assertions expect the screen to show this info.
        UserManager.getInstance().userInfo = new UserManager.UserInfo(new JSONObject()
                .put("alipay_cert_status", alipayCertStatus).put("real_name", "张三").put("idcard", "110101199003071234"));
        return Robolectric.buildActivity(MCHCertificateFinishActivity.class).setup().get();
    }

    private static View view(MCHCertificateFinishActivity screen, String id) {
        // Views are found by resource name through ResourceUtil rather than by generated id
        // constants.
        return screen.findViewById(ResourceUtil.getId(screen, id));
    }

    @Test
    public void alipayCertifiedUserSeesTheAlipayMessageWithoutDetails() throws Exception {
        MCHCertificateFinishActivity screen = open("1");
        assertEquals("您已进行过支付宝实名认证", ((TextView) view(screen, "tv_rz")).getText().toString());
        // In the Alipay case both detail layouts are expected INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(screen, "layout_one").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "layout_twe").getVisibility());
    }

    @Test
    public void certifiedUserSeesTheNameAndTheMaskedIdAndTheButtonCloses() throws Exception {
        MCHCertificateFinishActivity screen = open("0");
        assertEquals("您已进行过实名认证", ((TextView) view(screen, "tv_rz")).getText().toString());
        assertEquals(View.VISIBLE, view(screen, "layout_twe").getVisibility());
        assertEquals("张三", ((TextView) view(screen, "mch_certificate_real_name")).getText().toString());
        // An 18-digit id keeps only its first and last digit, and the 16 digits between them are
        // masked.
        assertEquals("1****************4", ((TextView) view(screen, "mch_certificate_id_card")).getText().toString());
        view(screen, "mch_attestation_button_person").performClick();
        assertTrue(screen.isFinishing());
    }
}
