/*
 * Holds an app version string and its description text.
 */
package net.welvedex.misc.Models.AppVersion;

public class AppVersionModel {
    
    public String AppVersion1;
    public String AppDescription;
}
