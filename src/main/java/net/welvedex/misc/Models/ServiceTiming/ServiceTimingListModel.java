/*
 * Response wrapper with status fields plus a list of service timing entries.
 */
package net.welvedex.misc.Models.ServiceTiming;

import java.util.List;

public class ServiceTimingListModel {
    public String Result;
    public String Message;
    public int Code;
    public List<ServiceTimingModel> Data;
}
