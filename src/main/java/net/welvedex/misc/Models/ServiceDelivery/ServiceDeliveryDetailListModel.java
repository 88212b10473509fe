/*
 * Response wrapper whose Data list holds the package's top-level ServiceDeliveryModel records.
 */
package net.welvedex.misc.Models.ServiceDelivery;

import java.util.List;

public class ServiceDeliveryDetailListModel {
    public String Message;
    public String Result;
    public int Code;
    public double BalanceAmt;
    public List<ServiceDeliveryModel> Data;
}
