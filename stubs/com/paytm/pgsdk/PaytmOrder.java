package com.paytm.pgsdk;

import java.util.Map;

/**
 * Stand-in for the Paytm payment SDK's PaytmOrder (the SDK is not served): the order parameters
 * the server issued (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...), passed on unchanged.
 */
public class PaytmOrder {
    final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }
}
