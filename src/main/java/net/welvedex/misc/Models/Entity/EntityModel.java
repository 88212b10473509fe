/*
 * Holds one entity record as exchanged with the server as JSON through Gson. The public field
 * names double as the JSON keys, because Gson maps fields by name by default, so renaming a field
 * changes the wire format. The getters and setters only read or assign single fields, and toJson
 * serialises the whole object.
 */
package net.welvedex.misc.Models.Entity;

import com.google.gson.Gson;

public class EntityModel {

    public int ID;
    public String EntityName;
    public String Address;
    public String ContactNo1;
    public double BalanceAmt;
    public String LastTranDateTime;
    public String ServerToken;
    public String DeviceID;
    public String FcmID;
    public boolean IsApproved;
    public String RelationType;
    public String ServicePerson;
    public int refID_EntityMas_ServicePerson;
    public String CreatedDate;
    public String UpdatedDate;
    public String LastOnline;
    /**
     * An int flag, unlike the boolean IsApproved, so its JSON value is a number.
     */
    public int IsAdmin;
    public String EntityImage;

    public String HouseNo;
    public String Area;
    public String City;
    public String ServiceArea;

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public String getRelationType() {
        return RelationType;
    }

    public void setRelationType(String relationType) {
        RelationType = relationType;
    }

    public void setHouseNo(String houseNo) {
        HouseNo = houseNo;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setContactNo1(String contactNo1) {
        ContactNo1 = contactNo1;
    }

    /**
     * Returns the text "{}" instead of throwing if Gson fails, so callers always get a JSON
     * string. A null model passed in yields Gson's "null".
     */
    public static String toJson(EntityModel model){

        Gson converter = new Gson();
        String json = "{}";
        try
        {
            json = converter.toJson(model);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return  json;
    }

    public String getFcmID() {
        return FcmID;
    }

    public int getID() {
        return ID;
    }
}
