package net.welvedex.misc.Models.Product;

/**
 * Holds a price for one service area, keyed by area id.
 */
public class ProductAreaWisePriceModel {
    
    public int AreaWiseID;
    public String AreaName;
    public double AreaWisePrice;
}
