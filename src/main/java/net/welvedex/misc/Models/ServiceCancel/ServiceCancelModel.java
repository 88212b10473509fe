package net.welvedex.misc.Models.ServiceCancel;

/**
 * Holds one service cancellation: the service person, the from and to dates, and a description.
 */
public class ServiceCancelModel {
    
    public int ID;
    public int refID_VendorMas;
    public int refID_EntityMas_ServicePerson;
    public String ServicePerson;
    public String FromDate;
    public String ToDate;
    public String CancelDesc;

}
