/*
 * Holds per-line data about stations on the middle ring. Station ids are kept in strings, beside
 * Station objects for the end station and for stations that pass the ring or that only leave or
 * only enter it. A weekday title and a total run-time string complete it. Nothing here derives the
 * Station objects from the id strings or the reverse, so setting one leaves the other unchanged.
 * All accessors are plain.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReguRun implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 线路Id
     */
    private String line_id;

    /**
     * 这条线路设定的存在中环的车站
     */
    private String stat_id;

    /**
     * 终点站Id配对
     */
    private String stat_end_id;

    /**
     * 经过中环的车站Id
     */
    private String stat_inout;

    /**
     * 出城的车站Id
     */
    private String stat_out_only;

    /**
     * 入城的车站Id
     */
    private String stat_in_only;

    /**
     * 运行图起末总时间
     */
    private String run_time ;

    /**
     * Starts as an empty Station rather than null, so getEndStations returns an object even before
     * it is set.
     */
    private Station endStations = new Station();

    /**
     * These three lists start empty, so a fresh object yields empty lists rather than null;
     * passing null to a setter makes the getter return null.
     */
    private ArrayList<Station> inoutStations = new ArrayList<>();

    private ArrayList<Station> out_onlyStations = new ArrayList<>();

    private ArrayList<Station> in_onlyStations = new ArrayList<>();

    private String weektitle;

    public String getWeektitle() {
        return weektitle;
    }

    public void setWeektitle(String weektitle) {
        this.weektitle = weektitle;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this ReguRun.
     */
    public Station getEndStations() {
        return endStations;
    }

    public void setEndStations(Station endStations) {
        this.endStations = endStations;
    }

    /**
     * Returns the live list, so adding to it changes this object's contents.
     */
    public ArrayList<Station> getInoutStations() {
        return inoutStations;
    }

    public void setInoutStations(ArrayList<Station> inoutStations) {
        this.inoutStations = inoutStations;
    }

    public ArrayList<Station> getOut_onlyStations() {
        return out_onlyStations;
    }

    public void setOut_onlyStations(ArrayList<Station> out_onlyStations) {
        this.out_onlyStations = out_onlyStations;
    }

    public ArrayList<Station> getIn_onlyStations() {
        return in_onlyStations;
    }

    public void setIn_onlyStations(ArrayList<Station> in_onlyStations) {
        this.in_onlyStations = in_onlyStations;
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getStat_id() {
        return stat_id;
    }

    public void setStat_id(String stat_id) {
        this.stat_id = stat_id;
    }

    public String getStat_end_id() {
        return stat_end_id;
    }

    public void setStat_end_id(String stat_end_id) {
        this.stat_end_id = stat_end_id;
    }

    public String getStat_inout() {
        return stat_inout;
    }

    public void setStat_inout(String stat_inout) {
        this.stat_inout = stat_inout;
    }

    public String getStat_out_only() {
        return stat_out_only;
    }

    public void setStat_out_only(String stat_out_only) {
        this.stat_out_only = stat_out_only;
    }

    public String getStat_in_only() {
        return stat_in_only;
    }

    public void setStat_in_only(String stat_in_only) {
        this.stat_in_only = stat_in_only;
    }

    public String getRun_time() {
        return run_time;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }
}
