package com.zenvono.bean;

import java.io.Serializable;

/**
 * Station of the A-Z station list: the data of StationPointF plus the initial the list is sorted
 * and indexed by. Kept in FinalDb.
 */
public class StationPointFSort implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Local row key, separate from stat_id.
     */
    private int id;
    public int x;
    public int y;
    /**
     * Text, so leading zeros stay, e.g. "0401", unlike the int statId of FacilityInfo (401).
     */
    public String stat_id;
    public String name_cn;
    public String name_en;
    public String lines;
    /**
     * Upper-case initial of the station name, or "#".
     */
    public String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getStat_id() {
        return stat_id;
    }

    public void setStat_id(String stat_id) {
        this.stat_id = stat_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    /**
     * In plain string order "#" (code 35) sorts before "A" (65), so ordering by this text alone
     * puts "#" entries first.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
