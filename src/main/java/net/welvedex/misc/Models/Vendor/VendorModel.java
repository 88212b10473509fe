/*
 * Full vendor record as public fields, with getters for the two contact numbers and setters for a
 * subset of the rest. Each accessor only reads or writes its matching field, with no checks.
 */
package net.welvedex.misc.Models.Vendor;

public class VendorModel {
    public int ID;
    public int refID_EntityMas;
    public String VendorFirm;
    public String Address;
    public String ContactNumber1;
    public String ContactNumber2;
    public String EmailID;
    public String City;
    public String State;
    public String Country;
    public String Website;
    public String VendorLogo;
    public String ContactPerson1;
    public String ContactPerson2;
    public String AboutUs;
    public String TermCondition;
    public String BankDetails;
    public String CreatedOn;
    public String UpdatedOn;
    /**
     * False until set.
     */
    public boolean IsActive;
    public boolean ServiceAnyTime;
    public boolean ServiceMorning;
    public boolean ServiceAfternoon;
    public boolean ServiceEvening;

    /**
     * Getters return the field as stored, which may be null.
     */
    public String getContactNumber1() {
        return ContactNumber1;
    }

    public String getContactNumber2() {
        return ContactNumber2;
    }

    /**
     * Setters take any value, including null, and store it as given.
     */
    public void setAboutUs(String aboutUs) {
        AboutUs = aboutUs;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBankDetails(String bankDetails) {
        BankDetails = bankDetails;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setContactNumber1(String contactNumber1) {
        ContactNumber1 = contactNumber1;
    }

    public void setContactNumber2(String contactNumber2) {
        ContactNumber2 = contactNumber2;
    }

    public void setContactPerson1(String contactPerson1) {
        ContactPerson1 = contactPerson1;
    }

    public void setContactPerson2(String contactPerson2) {
        ContactPerson2 = contactPerson2;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    /**
     * The parameter has the same name as the field, so this is needed here; the other setters'
     * parameters differ from their fields in case.
     */
    public void setRefID_EntityMas(int refID_EntityMas) {
        this.refID_EntityMas = refID_EntityMas;
    }

    /**
     * The only service-time flag with a setter. ServiceMorning, ServiceAfternoon and
     * ServiceEvening are public like every field here and can be assigned directly.
     */
    public void setServiceAnyTime(boolean serviceAnyTime) {
        ServiceAnyTime = serviceAnyTime;
    }


    public void setState(String state) {
        State = state;
    }

    public void setTermCondition(String termCondition) {
        TermCondition = termCondition;
    }

    public void setVendorFirm(String vendorFirm) {
        VendorFirm = vendorFirm;
    }

    public void setWebsite(String website) {
        Website = website;
    }
}
