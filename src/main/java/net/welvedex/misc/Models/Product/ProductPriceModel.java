package net.welvedex.misc.Models.Product;

import java.util.List;

/**
 * Holds one product price with an effective date. It also carries its list of per-area price
 * overrides.
 */
public class ProductPriceModel {
    
    public int PriceID;
    public int refID_VendorMas;
    public int refID_ProductMas;
    public String EffectiveDte;
    public double ProductPrice;
    public List<ProductAreaWisePriceModel> AreaWisePriceList;
    
}
