package net.welvedex.misc.Models.Report;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of report rows.
 */
public class ReportDataResponseListModel {
    
    public int Code;
    public String Result;
    public List<ReportDataModel> Data;
    public String Message;
}
