/*
 * Response wrapper holding status fields, a balance and a Data list of its own nested record type.
 */
package net.welvedex.misc.Models.ServiceDelivery;

import java.util.List;

public class ServiceDeliveryCustomerListModel {
    public String Message;
    public String Result;
    public int Code;
    public double BalanceAmt;
    public List<ServiceDeliveryModel> Data;

    /**
     * Inside this class the name ServiceDeliveryModel means this nested, non-static class rather
     * than the package's top-level class of the same name, so Data holds these.
     */
    public class ServiceDeliveryModel {
        public String ServiceMonthYear;
        public int TotalExpQty;
        public int TotalDeliveredQty;
        public double TotalAmount;
        public String CustomerContact;
        public String CustomerName;
        public String ProductName;
        public String ProductImage;
        public int refID_EntityMas_Customer;
    }
}
