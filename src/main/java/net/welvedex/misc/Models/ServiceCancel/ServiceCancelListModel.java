package net.welvedex.misc.Models.ServiceCancel;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of service cancellations.
 */
public class ServiceCancelListModel {
    
   public int Code;
   public String Result;
   public List<ServiceCancelModel> Data;
   public String Message;
}
