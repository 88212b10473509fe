/*
 * Per-product, per-month totals for one service person, kept as public fields; the expected and
 * delivered quantities are ints and the amount is a double.
 */
package net.welvedex.misc.Models.ServiceDelivery;

public class ServiceDeliverySummaryModel {
    public int TotalExpQty;
    public int TotalDeliveredQty;
    public double TotalAmount;
    public String PaymentStatus;
    public String ProductName;
    public String ProductImage;
    public String ServiceMonthYear;
    public String ServicePerson;
    public String ServicePersonContact;
    public int refID_EntityMas_ServicePerson;
}
