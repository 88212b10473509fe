/*
 * A single text field naming one service timing, with no logic.
 */
package net.welvedex.misc.Models.ServiceTiming;

public class ServiceTimingModel {
    public String ServiceTiming;
}
