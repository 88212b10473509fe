package net.welvedex.misc.Models.PayTM;

/**
 * Server reply envelope that carries the Paytm transaction parameters.
 */
public class PaytmCheckSumResponse {
    
    public String Result;
    public int Code;
    public String Message;
    public PaytmModel Data;
}
