/*
 * Groups deliveries under one customer: contact and address fields, totals, and the records
 * themselves.
 */
package net.welvedex.misc.Models.ServiceDelivery;

import java.util.ArrayList;
import java.util.List;

public class ServiceDeliverySummaryByCustomerModel {
    public int TotalQty;
    public double TotalAmount;
    public String CustomerContact1;
    public String CustomerName;
    public String CustomerAddress;
    public String CustomerContact2;
    public String CustomerImage;
    public String ExpServiceDate;
    public String ServStatus;
    public String ServRemarks;
    public String CustRemarks;
    public String CustomerHouseNo;
    public String CancelBy;
    /**
     * Starts as an empty ArrayList, so items can be added without a null check.
     */
    public List<ServiceDeliveryModel> serviceDeliveryModelList = new ArrayList<>();
    /**
     * Defaults to false; nothing here sets it.
     */
    public boolean isMarked;
}
