/*
 * Response wrapper with status fields plus a list of full vendor records.
 */
package net.welvedex.misc.Models.Vendor;

import java.util.List;

public class VendorResponseModel {
    public String Message;
    public String Result;
    public int Code;
    public List<VendorModel> Data;
}
