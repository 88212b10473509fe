package net.welvedex.misc.Models.ServiceArea;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of service areas.
 */
public class ServiceAreaListModel {

    public int Code;
    public String Result;
    public List<ServiceAreaModel> Data;
    public String Message;
}
