package net.welvedex.misc.Models.Product;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of product price records.
 */
public class ProductPriceResponseListModel {
    
    public int Code;
    public String Result;
    public List<ProductPriceModel> Data;
    public String Message;
}
