/*
 * Server reply envelope: status code, result, message and one app version.
 */
package net.welvedex.misc.Models.AppVersion;

public class AppVersionResponseModel {
    
    public int Code;
    public String Result;
    public AppVersionModel Data;
    public String Message;
}
