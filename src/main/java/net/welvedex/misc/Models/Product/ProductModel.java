package net.welvedex.misc.Models.Product;

import android.graphics.ColorFilter;

import com.google.gson.Gson;

/**
 * Holds a product as parsed from server JSON by Gson. It has up to five image strings, a
 * visibility flag, and both a current and a future price, each with its own id and date. The
 * setters only assign single fields. fromJson builds an instance from a JSON string.
 */
public class ProductModel {
    
    public int ID;
    public int refID_VendorMas;
    public String ProductName;
    public String ProductDesc;
    public String Image1;
    public String Image2;
    public String Image3;
    public String Image4;
    public String Image5;
    public boolean ProductVisibility;
    public int CurrentPriceID;
    public String CurrentPriceDate;
    public double CurrentPrice;
    public String FuturePriceDate;
    public int FuturePriceID;
    public double FuturePrice;
    /**
     * Unlike the other fields, this holds an Android graphics object rather than a value the
     * server sends.
     */
    public ColorFilter colorFilter;
    

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setProductDesc(String productDesc) {
        ProductDesc = productDesc;
    }

    public void setProductVisibility(boolean productVisibility) {
        ProductVisibility = productVisibility;
    }

    public void setCurrentPriceDate(String currentPriceDate) {
        CurrentPriceDate = currentPriceDate;
    }

    public void setCurrentPrice(double currentPrice) {
        CurrentPrice = currentPrice;
    }

    public void setFuturePriceDate(String futurePriceDate) {
        FuturePriceDate = futurePriceDate;
    }

    public void setFuturePrice(double futurePrice) {
        FuturePrice = futurePrice;
    }

    /**
     * Returns the blank model created first if parsing throws. A null or empty input string makes
     * Gson return null, which replaces that blank model, so callers can still receive null.
     */
    public static ProductModel fromJson(String productJson){

        ProductModel model = new ProductModel();
        Gson converter =  new Gson();

        try {

            model = converter.fromJson(productJson,ProductModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
