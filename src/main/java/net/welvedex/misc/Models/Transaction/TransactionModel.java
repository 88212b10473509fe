/*
 * One transaction as public fields; ID and TranQty are doubles, and dates and times stay as text.
 */
package net.welvedex.misc.Models.Transaction;

public class TransactionModel {
    public double ID;
    public String TranType;
    public int refID_EntityMas;
    public String CustomerName;
    public int refID_VendorMas;
    public String VendorFirm;
    public String TranDate;
    public String TranTime;
    public String TranDesc;
    public String CreatedDate;
    public String UpdatedDate;
    public double TranAmt;
    public int refID_ProductMas;
    public String PurcDesc;
    public double TranQty;

    /**
     * Display-ready text fields, kept apart from the raw TranAmt and product id.
     */
    public String dispProductName;
    public String dispTranAmt;
}
