package com.zenvono.bean;

import java.io.Serializable;

/**
 * One stop of a ride plan as the plan lists show it.
 */
public class IdeasPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Station id, or "station,transferStation" at a transfer.
     */
    private String statId;
    private String name;
    /**
     * 1 marks a transfer stop, 2 the last stop.
     */
    private int type;
    /**
     * Seconds until the train reaches this stop, as text.
     */
    private String time;
    /**
     * Walking time of the transfer in seconds, as text.
     */
    private String transferTime;
    /**
     * Terminal station the train runs towards.
     */
    private String direction;
    private String toilet_inside;
    private String entrance_inside;

    /**
     * At a transfer this holds two ids joined by a comma, so split it before using it as one id.
     */
    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A new instance has type 0, which marks neither a transfer nor the last stop.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Text, so parse before arithmetic; e.g. "150" means 2 min 30 s.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Same unit as time; "180" is a three-minute walk.
     */
    public String getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getToilet_inside() {
        return toilet_inside;
    }

    public void setToilet_inside(String toilet_inside) {
        this.toilet_inside = toilet_inside;
    }

    public String getEntrance_inside() {
        return entrance_inside;
    }

    public void setEntrance_inside(String entrance_inside) {
        this.entrance_inside = entrance_inside;
    }
}
