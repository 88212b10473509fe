/*
 * Response wrapper with status fields plus a list of Value id-name pairs.
 */
package net.welvedex.misc.Models.Setup;

import java.util.List;

public class ValueList {
    public int Code;
    public String Message;
    public String Result;
    public List<Value> Data;
}
