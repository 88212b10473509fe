/*
 * Response wrapper whose Data list holds per-month service delivery summaries, plus a balance.
 */
package net.welvedex.misc.Models.ServiceDelivery;

import java.util.List;

public class ServiceDeliveryVendorListModel {
    public String Message;
    public String Result;
    public int Code;
    public double BalanceAmt;
    public List<ServiceDeliverySummaryModel> Data;
}
