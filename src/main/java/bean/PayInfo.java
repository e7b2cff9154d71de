/*
 * A plain mutable holder with one getter and one setter per field. All three fields are null until
 * set, and the example prints all three from a handler message.
 */
package bean;

/** A scan-pay order: its pay type, order number and the URL that its QR code shows. */
public class PayInfo {
    private String payType;
    private String orderNo;
    private String qrcodeUrl;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
