package com.zenvono.bean;

import java.io.Serializable;

/**
 * Fields are public and filled directly; all are strings.
 */
public class BigStationTime implements Serializable {
    public String name;//换乘站名
    public String statId;//换乘站id
    public String time;//时间
    public String endstation;//方向
    public String workday;//工作日请分开标识
}
