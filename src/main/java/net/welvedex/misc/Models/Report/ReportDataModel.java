package net.welvedex.misc.Models.Report;

/**
 * Holds one report row, grouped by main and sub group, with a quantity and an amount.
 */
public class ReportDataModel {
    
    public String MainGroup;
    public String SubGroup;
    public double Qty;
    public double Amt;
}
