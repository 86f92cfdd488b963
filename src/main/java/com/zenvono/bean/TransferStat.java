/*
 * Holds a transfer station's id, Chinese name, transfer lines and transfer time as strings.
 * transfer_stat_id is never set by either constructor, so it stays null unless assigned directly.
 */
package com.zenvono.bean;

public class TransferStat
{
    public String stat_id;

    public String name_cn;

    public String transfer_lines;
    
    public String transfer_time;

    public String transfer_stat_id;
    
    public TransferStat(String stat_id, String name_cn, String transfer_lines, String transfer_time)
    {
        this.stat_id = stat_id;
        this.name_cn = name_cn;
        this.transfer_lines = transfer_lines;
        this.transfer_time = transfer_time;
    }
    
    public TransferStat(){}
}
