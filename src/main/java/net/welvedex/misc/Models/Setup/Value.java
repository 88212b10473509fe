/*
 * Id and name pair kept as public fields, with no logic.
 */
package net.welvedex.misc.Models.Setup;

public class Value {
    public int ValueID;
    public String ValueName;
}
