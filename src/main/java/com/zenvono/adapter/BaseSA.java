/*
 * A SimpleAdapter that also paints each row's background from an optional Integer under the
 * "color" key of its data map; a value of 0 leaves the background untouched.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseSA extends SimpleAdapter {

    List<? extends Map<String, ?>> datas = new ArrayList<>();
    private View delView;
    private View compensation_button;
    private float x;
    private float ux;

    public BaseSA(Context context, List<? extends Map<String, ?>> data,
                  int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        datas = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Default binding runs first; the colour is then applied on top of the bound view.
        View view = super.getView(position, convertView, parent);
        if (datas.get(position).containsKey("color")) {
            Integer color = (Integer) datas.get(position).get("color");
            if (color != 0)
                view.setBackgroundColor(color);
        }
        return view;
    }

}
