/*
 * Holds a saved trip: start and end stations with their names, transfer stations, lines, a type, a
 * mode and an id. Fields are private and are reached only through plain getters and setters.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * 收藏的行程
 */

public class CollectionRide implements Serializable {
    private int id;
    /**
     * Station and name strings start as "", so a new object returns empty text rather than null;
     * lines and mode start as null, and id and type start as 0.
     */
    private String io_stat = "";

    public String getIo_name() {
        return io_name;
    }

    public void setIo_name(String io_name) {
        this.io_name = io_name;
    }

    public String getOi_name() {
        return oi_name;
    }

    public void setOi_name(String oi_name) {
        this.oi_name = oi_name;
    }

    /**
     * These fields sit below the accessors that read them, and declaration order has no effect in
     * Java.
     */
    private String io_name = "";
    private String oi_stat = "";
    private String oi_name = "";
    private String transfer_stats = "";
    private String lines;
    private int type;
    private String mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIo_stat() {
        return io_stat;
    }

    public void setIo_stat(String io_stat) {
        this.io_stat = io_stat;
    }

    public String getOi_stat() {
        return oi_stat;
    }

    public void setOi_stat(String oi_stat) {
        this.oi_stat = oi_stat;
    }

    public String getTransfer_stats() {
        return transfer_stats;
    }

    public void setTransfer_stats(String transfer_stats) {
        this.transfer_stats = transfer_stats;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
