package com.zenvono.bean;

import java.io.Serializable;

/**
 * Named text value kept in FinalDb, such as the raw JSON of a downloaded list.
 */
public class ObjectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The name the value is stored under, such as which list the JSON belongs to.
     */
    private String objectName;
    /**
     * Stored as unparsed text; parse it again after reading.
     */
    private String valueName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
