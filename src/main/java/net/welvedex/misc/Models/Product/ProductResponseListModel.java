package net.welvedex.misc.Models.Product;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of products.
 */
public class ProductResponseListModel {
    
    public int Code;
    public String Result;
    public List<ProductModel> Data;
    public String Message;
}
