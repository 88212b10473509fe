package net.welvedex.misc.Models.Notification;

/**
 * Holds one stored notification: its title, description, send and read times, and vendor details.
 * It also links the sending and receiving entities, each by both id and name.
 */
public class NotiModel {
    
    public int Notify_Id;
    
    public String Notify_Title;
    public String Notify_Desc;    
    public String Notify_Datetime;
    public String Notify_ReadDateTime;

    public int refID_VendorMas;
    public String refName_VendorMas;    

    public int refFromID_EntityMas;
    public String refFromName_EntityMas;

    public int refToID_EntityMas;
    public String refToName_EntityMas;
}
