/*
 * Pairs a line id with its up and down path texts in English and Chinese. It is filled through the
 * five-argument constructor or by setting the public fields.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class Line_path implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * 线路id
     */
    public String line_id;
    public String line_path_up_en;
    public String line_path_down_en;
    public String line_path_up_cn;
    public String line_path_down_cn;

    /**
     * Argument order is English up, English down, Chinese up, Chinese down.
     */
    public Line_path(String line_id, String line_path_up_en, String line_path_down_en, String line_path_up_cn, String line_path_down_cn) {
        this.line_id = line_id;
        this.line_path_up_en = line_path_up_en;
        this.line_path_down_en = line_path_down_en;
        this.line_path_up_cn = line_path_up_cn;
        this.line_path_down_cn = line_path_down_cn;
    }

    public Line_path()
    {
    }
}
