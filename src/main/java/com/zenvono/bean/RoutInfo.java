/*
 * Pairs a line id, boxed as an Integer so it may be null, with the route name in Chinese and
 * English.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class RoutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public Integer line_id;//线路ID
    public String rout_cn;//线路名(C)
    public String rout_en;//线路名(E)

    public RoutInfo(Integer line_id, String rout_cn, String rout_en) {
        this.line_id = line_id;
        this.rout_cn = rout_cn;
        this.rout_en = rout_en;
    }

    public RoutInfo() {
    }
}
