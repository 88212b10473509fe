/*
 * Plain holder of public fields with no logic; the per-row quantities are text, while TotalExpQty
 * and TotalDelQty are ints.
 */
package net.welvedex.misc.Models.ServiceDelivery;

public class AdminDailyDeliverSummaryModel {
    public int EntityID;
    public String EntityName;
    public String ReportDate;
    public String ProductName;
    public String ExpQty;
    public String DelQty;
    public double TotalAmt;
    public String TotalRowAmt;
    public int TotalExpQty;
    public int TotalDelQty;
}
