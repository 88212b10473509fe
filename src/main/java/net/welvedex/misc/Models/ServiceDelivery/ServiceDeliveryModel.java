/*
 * One service delivery record as plain public fields with no behaviour; the detail list wrapper
 * and the by-customer and by-date summaries in this package hold lists of it. ExpQty and ServQty
 * are ints, ServRate and ServAmt are doubles, and dates stay as text. IsPastDatedEntry is false
 * until set.
 */
package net.welvedex.misc.Models.ServiceDelivery;

public class ServiceDeliveryModel {
    public int ID;
    public int refID_EntityMas_Customer;
    public String CustomerName;
    public String CustomerContact1;
    public String CustomerImage;
    public String CustomerAddress;
    public String ProductName;
    public String ExpServiceDate;
    public String ServDesc;
    public int ExpQty;
    public int ServQty;
    public String ServRemarks;
    public String ServStatus;
    public double ServRate;
    public double ServAmt;
    public String ServicePerson;
    public String ServicePersonContact;
    public String ServDateTime;
    public String CustRemarks;
    public String Image1;
    public String ServSignature;
    public boolean IsPastDatedEntry;
    public int refID_VendorMas;
    public String VendorFirm;
    public int refID_EntityMas_ServicePerson;
    public int refID_ProdcutMas;
    public int OrdNo;
    public String CustomerArea;
    public String CustomerCity;
    public String CustomerHouseNo;
    public String CancelBy;

}
