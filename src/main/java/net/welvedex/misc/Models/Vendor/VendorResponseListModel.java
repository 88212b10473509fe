/*
 * Response wrapper with status fields plus a list of vendor list entries.
 */
package net.welvedex.misc.Models.Vendor;

import java.util.List;

public class VendorResponseListModel {
    public String Message;
    public String Result;
    public int Code;
    public List<VendorListModel> Data;
}
