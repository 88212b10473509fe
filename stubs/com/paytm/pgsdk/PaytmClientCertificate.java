package com.paytm.pgsdk;

/**
 * Stand-in for the Paytm payment SDK's client certificate type (the SDK is not served); the app
 * passes none.
 */
public class PaytmClientCertificate {
}
