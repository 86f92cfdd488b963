/*
 * Describes one station: its ids, names and pinyin, the lines it is on, entrance, exit and street
 * details, map and plane coordinates, toilet and elevator notes, and a distance. Every field is
 * public and also has a plain getter and setter, so both paths read and write the same value, and
 * no accessor checks or converts anything. Only toilet_inside and cType have non-null defaults, ""
 * and "0"; the other strings start as null and the numbers start as 0.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * 站点
 */
public class Station implements Serializable {
    /**
     * 站点id
     */
    public String stat_id;
    /**
     * 英文名
     */
    public String name_en;
    /**
     * 中文名
     */
    public String name_cn;

    /**
     * 拼音
     */
    public String pinyin;
    /**
     * 全拼
     */
    public String fullpinyin;
    /**
     * 站所在线路
     */
    public String lines;
    /**
     * 起点途径站
     */
    public String entrance_info;
    /**
     * 起点途径站(英文)
     */
    public String entrance_info_en;
    /**
     * 出口图片
     */
    public String street_pic;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 平面坐标
     */
    public int x;
    /**
     * 平面坐标
     */
    public int y;
    /**
     * 标识出入口
     */
    public int type;

    /**
     * Starts at 0 until set, like the other int fields.
     */
    public int seq_id;

    /**
     * 站点图片
     */
    public String stat_pic;

    /**
     * 厕所内情况.0 无厕所， 1 在闸机外，2 可出站上厕所后再进闸机，3 可出站上厕所后再进闸机 和 有可直接进站上厕所
     */
    public String toilet_inside = "";
    /**
     * 厕所位置
     */
    public String toilet_position;
    /**
     * 厕所位置(英文)
     */
    public String toilet_position_en;

    /**
     * These strings have no format enforced here, and they start as null.
     */
    public String elevator;
    public String elevator_en;
    public String entrance_inside;
    /**
     * 两个站点之间的距离
     */
    public double distance;

    /**
     * 出站返乘标识
     */
    public String cType = "0";

    public int getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(int seq_id) {
        this.seq_id = seq_id;
    }

    public String getStat_id() {
        return stat_id;
    }

    public void setStat_id(String stat_id) {
        this.stat_id = stat_id;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    /**
     * Coordinates default to 0.0, which reads the same as a real zero value, so callers cannot
     * tell an unset position from one at 0.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * x and y are ints kept apart from longitude and latitude, and nothing here converts between
     * the two.
     */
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

    public String getStat_pic() {
        return stat_pic;
    }

    public void setStat_pic(String stat_pic) {
        this.stat_pic = stat_pic;
    }

    /**
     * Stored as a string code; the setter accepts any text, not only the codes 0 to 3 listed on
     * the field.
     */
    public String getToilet_inside() {
        return toilet_inside;
    }

    public void setToilet_inside(String toilet_inside) {
        this.toilet_inside = toilet_inside;
    }

    public String getToilet_position() {
        return toilet_position;
    }

    public void setToilet_position(String toilet_position) {
        this.toilet_position = toilet_position;
    }

    public String getToilet_position_en() {
        return toilet_position_en;
    }

    public void setToilet_position_en(String toilet_position_en) {
        this.toilet_position_en = toilet_position_en;
    }

    public String getEntrance_info() {
        return entrance_info;
    }

    public void setEntrance_info(String entrance_info) {
        this.entrance_info = entrance_info;
    }

    public String getEntrance_info_en() {
        return entrance_info_en;
    }

    public void setEntrance_info_en(String entrance_info_en) {
        this.entrance_info_en = entrance_info_en;
    }

    public String getStreet_pic() {
        return street_pic;
    }

    public void setStreet_pic(String street_pic) {
        this.street_pic = street_pic;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public void setFullpinyin(String fullpinyin) {
        this.fullpinyin = fullpinyin;
    }

    public String getElevator() {
        return elevator;
    }

    public void setElevator(String elevator) {
        this.elevator = elevator;
    }

    public String getElevator_en() {
        return elevator_en;
    }

    public void setElevator_en(String elevator_en) {
        this.elevator_en = elevator_en;
    }

    /**
     * The field comment says this marks entrances and exits, but no values are fixed here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Distance is only stored here; nothing in this class computes it from the coordinates.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The accessor names keep the field's lowercase c, giving getcType and setcType.
     */
    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String getEntrance_inside() {
        return entrance_inside;
    }

    public void setEntrance_inside(String entrance_inside) {
        this.entrance_inside = entrance_inside;
    }
}
