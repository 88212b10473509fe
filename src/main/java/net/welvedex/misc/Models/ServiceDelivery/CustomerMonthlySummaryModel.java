/*
 * Public fields only, with no logic; TotalAmount is the one numeric field and the rest are text.
 */
package net.welvedex.misc.Models.ServiceDelivery;

public class CustomerMonthlySummaryModel {

    public String MonthYear;
    public double TotalAmount;
    public String PaymentStatus;
    public String ProductDescription;
    public String QuantityDelivered;
    public String AmountData;
}
