package net.welvedex.misc.Models.ServiceArea;

/**
 * Holds one service area with its id, its name and its vendor reference.
 */
public class ServiceAreaModel {

    public int AreaID;
    public int refID_VendorMas;
    public String AreaName;
}
