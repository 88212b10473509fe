package net.welvedex.misc.Models.Report;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of report definitions.
 */
public class ReportResponseListModel {
    
    public int Code;
    public String Result;
    public List<ReportModel> Data;
    public String Message;
}
