package net.welvedex.misc.Models.PayTM;

/**
 * Holds Paytm transaction parameters, including the checksum hash. The upper-case field names are
 * the JSON keys Gson maps them from.
 */
public class PaytmModel {
    
    public String ORDER_ID;
    public String CUST_ID;
    public String INDUSTRY_TYPE_ID;
    public String CHANNEL_ID;
    public String TXN_AMOUNT;
    public String MID;
    public String WEBSITE;
    public String CALLBACK_URL;
    public String CHECKSUMHASH;
    public String MOBILE_NO;
    public String EMAIL;
}
