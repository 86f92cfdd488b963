/*
 * Row holding a line, a station id and an integer-valued time, all as strings.
 */
package com.zenvono.rideplan;

public class LineTimeSearchResult
{
    public String line;
    public String statId;
    public String time;
}
