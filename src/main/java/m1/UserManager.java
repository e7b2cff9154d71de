/*
 * Holds one UserInfo for the process, which each successful AuthRequest or RealNameRequest answer
 * replaces as a whole. The getters read through userInfo without a check, so they are only valid
 * after such an answer has been stored.
 */
package m1;

import org.json.JSONObject;

/** The user as the pay service last described them; null until a certification or user-info answer. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    /**
     * Written directly by the two requests, so two reads can see different users if an answer
     * arrives between them.
     */
    public UserInfo userInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getRealName() {
        return userInfo.getRealName();
    }

    public String getIdCard() {
        return userInfo.getIdCard();
    }

    /** The certification part of the service's user data. */
    public static class UserInfo {
        private final String alipayCertStatus;
        private final String realName;
        private final String idCard;

        /** Reads the service's data object; "0" as the Alipay status means not certified by Alipay. */
        public UserInfo(JSONObject data) {
            // optString gives an empty string for a missing key, so none of the three fields is
            // ever null.
            alipayCertStatus = data.optString("alipay_cert_status");
            realName = data.optString("real_name");
            idCard = data.optString("idcard");
        }

        public String getAlipayCertStatus() {
            return alipayCertStatus;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
