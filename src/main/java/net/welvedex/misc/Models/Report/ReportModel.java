package net.welvedex.misc.Models.Report;

/**
 * Describes one report: id, name, group, sort order and display flags.
 */
public class ReportModel {
    
    public String RepID;
    public String RepName;
    public String RepGroup;
    public boolean QtyToShow;
    public double RepOrd;
    public boolean DisplayTitle;
}
