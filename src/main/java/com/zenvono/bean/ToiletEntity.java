/*
 * Pairs one line id with a list of ToiletBean entries and stores the caller's list reference;
 * nothing checks each entry's own lineId against this one.
 */
package com.zenvono.bean;

import java.util.List;

public class ToiletEntity {
    private String lineId;
    private List<StationDetailBean.ToiletBean> list;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public List<StationDetailBean.ToiletBean> getList() {
        return list;
    }

    public void setList(List<StationDetailBean.ToiletBean> list) {
        this.list = list;
    }
}
