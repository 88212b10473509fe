package net.welvedex.misc.Models.Report;

/**
 * Holds a summary row with quantity and amount as text, plus numeric totals.
 */
public class ReportDataSummaryModel {
    
    public String MainGroup;
    public String SubGroup;
    public String Qty;
    public String Amt;
    public double TotalQty;
    public double TotalAmt;

}
