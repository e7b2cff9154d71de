/*
 * The contract between PaymentFragment and the H5 pay page: the page reads the token, extra info,
 * order and order params as strings. It then reports back the chosen payment, a close or its
 * outcome.
 */
package com.torsatro.qcfx.sdk.h5;

/**
 * What the H5 pay page calls on the SDK: PaymentFragment adds it to the page's JavaScript.
 */
public interface PayJsInterface {

    /** Opens the payment url the page picked for the given pay channel. */
    void evokePayment(int channel, String url);

    String getToken();

    String getExtInfo();

    /** The order that createOrder answered, as JSON text. */
    String getOfficialOrderInfo();

    /** The player closed the page: the pay is cancelled. */
    void closeOfficialPayWindow();

    /** The page's outcome, a PayResultEntity as JSON text. */
    void onPaymentResult(String result);

    String getOrderParams();
}
