package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.net.IWebParams;
import com.zenvono.net.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group-buy deal near a station, from the deal service; the fields are named as its JSON keys.
 * An instance made with a handler can fetch the deals around a place.
 */
public class DianpingTuanDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    /**
     * Address of the small image of the deal.
     */
    private String s_image_url;
    /**
     * Address of the deal page for mobile browsers.
     */
    private String deal_h5_url;
    private String publish_date;
    private String purchase_deadline;
    /**
     * Distance from the requested place, in metres.
     */
    private int distance;

    /**
     * Only fetching instances set it; it is never serialized.
     */
    private transient Handler handler;

    public DianpingTuanDetail() {

    }

    /**
     * getData needs an instance made here: the no-argument constructor leaves handler null, so no
     * reply could be sent.
     */
    public DianpingTuanDetail(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fetches the deals for the given query (latitude, longitude, category) on a worker thread.
     * The reply has what 2 with obj = ArrayList of DianpingTuanDetail (possibly empty) on success,
     * what 1 when the service reports a failure, and what 0 when the request or the reply fails.
     */
    public void getData(HashMap<String, String> params) {
        // A final copy of the reference for the thread; the map is not copied, so the caller
        // should leave it unchanged until the reply.
        final HashMap<String, String> query = params;
        new Thread() {
            public void run() {
                // One new message per call, sent exactly once after the try, whatever the outcome.
                Message msg = new Message();
                ArrayList<DianpingTuanDetail> data = new ArrayList<DianpingTuanDetail>();
                try {
                    PostRequest request = new PostRequest(null, false);
                    JSONObject jsonObject = new JSONObject(request.newDoGet(IWebParams.get_dianping_tuandetail, query));
                    // A reply that is not JSON or lacks "status" throws and ends as what 0.
                    if ("OK".equals(jsonObject.getString("status"))) {
                        JSONArray deals = jsonObject.getJSONArray("deals");
                        for (int i = 0; i < deals.length(); i++) {
                            // Any deal lacking one of these keys aborts the whole reply as what 0;
                            // deals read before it are dropped, since obj is set only after the
                            // loop.
                            JSONObject temp = deals.getJSONObject(i);
                            DianpingTuanDetail detail = new DianpingTuanDetail();
                            detail.setDescription(temp.getString("description"));
                            detail.setS_image_url(temp.getString("s_image_url"));
                            detail.setDeal_h5_url(temp.getString("deal_h5_url"));
                            detail.setPublish_date(temp.getString("publish_date"));
                            detail.setPurchase_deadline(temp.getString("purchase_deadline"));
                            // getInt also accepts a numeric string; a fractional number is
                            // truncated.
                            detail.setDistance(temp.getInt("distance"));
                            data.add(detail);
                        }
                        msg.what = 2;
                        msg.obj = data;
                    } else {
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Delivered on the handler's thread, so its owner may touch views there; the
                // worker never does.
                handler.sendMessage(msg);
            }
        }.start();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getS_image_url() {
        return s_image_url;
    }

    public void setS_image_url(String s_image_url) {
        this.s_image_url = s_image_url;
    }

    public String getDeal_h5_url() {
        return deal_h5_url;
    }

    public void setDeal_h5_url(String deal_h5_url) {
        this.deal_h5_url = deal_h5_url;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPurchase_deadline() {
        return purchase_deadline;
    }

    public void setPurchase_deadline(String purchase_deadline) {
        this.purchase_deadline = purchase_deadline;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
