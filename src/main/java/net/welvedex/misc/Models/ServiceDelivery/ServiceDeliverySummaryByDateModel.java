/*
 * Groups deliveries under one expected date, with totals, status and remarks.
 */
package net.welvedex.misc.Models.ServiceDelivery;

import java.util.ArrayList;
import java.util.List;

public class ServiceDeliverySummaryByDateModel {
    public String ExpDeliveryDate;
    public int TotalQty;
    public double TotalAmount;
    public String ServStatus;
    public String CustRemarks;
    public String ServRemarks;
    /**
     * Starts empty, ready to add to.
     */
    public List<ServiceDeliveryModel> serviceDeliveryModelList = new ArrayList<>();
    public String CancelBy;

    /**
     * The only accessor here; it returns TotalQty unchanged.
     */
    public int getTotalQty() {
        return TotalQty;
    }
}
