/*
 * One vendor's profile and service settings as public fields, with static helpers that convert a
 * vendor to and from JSON through Gson. Each helper makes its own Gson, and the two share no
 * state.
 */
package net.welvedex.misc.Models.Vendor;

import com.google.gson.Gson;

public class VendorListModel {
    public int ID;
    public int refID_EntityMas;
    public String VendorCode;
    public String VendorFirm;
    public String City;
    public String State;
    public String VendorLogo;
    public String ContactNumber1;
    public String ContactNumber2;
    public String RelationType;
    public boolean IsApproved;
    public String ServiceTime;
    public int ServiceTimeCount;
    public boolean ServiceMorning;
    public boolean ServiceAfternoon;
    public boolean ServiceEvening;
    public boolean ServiceAnyTime;
    public String ServiceArea;
    public boolean AreaWisePriceEnabled;
    public String ContactPerson1;
    public String ContactPerson2;
    public boolean ServiceModuleEnabled;
    public boolean PurchaseModuleEnable;
    public boolean ServicePersonVisibility;
    public boolean DisplayCustomerArea;
    public boolean ServicePersonViewEachOther;

    /**
     * Starts with an empty instance, which is returned only if parsing throws. Otherwise Gson's
     * result is returned, and that is null when json is null.
     */
    public static VendorListModel fromJson(String json) {
        VendorListModel vendor = new VendorListModel();
        Gson gson = new Gson();
        try {
            vendor = gson.fromJson(json, VendorListModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vendor;
    }

    /**
     * Returns "{}" if serialization throws; the error is only printed.
     */
    public static String toJson(VendorListModel vendor) {
        String json = "{}";
        Gson gson = new Gson();
        try {
            json = gson.toJson(vendor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Plain getter; the field is also public.
     */
    public String getVendorFirm() {
        return VendorFirm;
    }
}
