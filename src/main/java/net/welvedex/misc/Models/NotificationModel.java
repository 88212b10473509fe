package net.welvedex.misc.Models;

/**
 * Holds a channel id, title and message for a displayed notification.
 */
public class NotificationModel {

    public String ChannelID;
    public String Title;
    public String Message;

}
