package net.welvedex.misc.Models.Notification;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of notification records.
 */
public class NotiListModel {
    
    public int Code;
    public String Result;
    public List<NotiModel> Data;
    public String Message;
}
