package net.welvedex.misc.Models;

/**
 * Server reply envelope whose Data field is a plain string.
 */
public class GeneralModel {

    public int Code;
    public String Result;
    public String Data;
    public String Message;
}
