/*
 * An immutable order: the constructor copies each argument into a public final field.
 * GameSdkLogic.formOf turns the bean into a form with Gson, using the snake_case field names as
 * keys. Every value is a string, amount included, so 600 cents arrives as "600".
 */
package com.torsatro.qcfx.common.model;

/**
 * An order from the game, as the host passes it. The field names are the keys the order goes to
 * the server under. amount is in cents.
 */
public class PayOrderInfoBean {
    public final String appid;
    public final String server_id;
    public final String server_name;
    public final String role_id;
    public final String role_name;
    public final String product_name;
    public final String product_id;
    public final String product_desc;
    public final String order;
    /**
     * extend goes into the form exactly as the game gave it.
     */
    public final String extend;
    public final String time;
    public final String amount;
    public final String sign;

    /**
     * Parameters are camelCase and fields are snake_case. Argument position alone decides which
     * key gets which value, so swapping two strings still compiles but sends them under each
     * other's keys.
     */
    public PayOrderInfoBean(String appid, String serverId, String serverName, String roleId, String roleName,
                            String productName, String productId, String productDesc, String order, String extend,
                            String time, String amount, String sign) {
        this.appid = appid;
        this.server_id = serverId;
        this.server_name = serverName;
        this.role_id = roleId;
        this.role_name = roleName;
        this.product_name = productName;
        this.product_id = productId;
        this.product_desc = productDesc;
        this.order = order;
        this.extend = extend;
        this.time = time;
        this.amount = amount;
        this.sign = sign;
    }
}
