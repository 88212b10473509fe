package net.welvedex.misc.Models.Entity;

import java.util.List;

/**
 * Server reply envelope whose Data field is a list of entity records.
 */
public class EntityResponseListModel {
    
    public int Code;
    public String Result;
    public List<EntityModel> Data;
    public String Message;
}
