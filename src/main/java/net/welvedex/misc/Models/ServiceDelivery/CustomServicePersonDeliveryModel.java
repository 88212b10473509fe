/*
 * Plain holder of public fields with no methods. It pairs a service person's ids and contact with
 * one customer's contact, address, image and delivery details; Quantity and ExpServiceDate are
 * text and ServAmt is a double.
 */
package net.welvedex.misc.Models.ServiceDelivery;

public class CustomServicePersonDeliveryModel {
    public int refID_EntityMas_ServicePerson;
    public String ServicePersonContact;
    public int refID_EntityMas_Customer;
    public String CustomerName;
    public String CustomerContact1;
    public String CustomerContact2;
    public String CustomerHouseNo;
    public String CustomerAddress;
    public String Products;
    public String Quantity;
    public String ExpServiceDate;
    public String ServRemarks;
    public String ServStatus;
    public double ServAmt;
    public int refID_VendorMas;
    public String ServicePerson;
    public String CustomerImage;

}
