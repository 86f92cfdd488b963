package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.net.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop offer near a station, kept in FinalDb. An instance made with a handler can fetch all
 * current offers.
 */
public class ShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fetched offers leave id at 0; getAllShopInfo never sets it.
     */
    private int id;
    /**
     * Path of the image, relative to the image host.
     */
    public String imageUrl;
    /**
     * Fields are public as well as having accessors; getAllShopInfo writes them directly.
     */
    public String title;
    public String shopname;
    public String address;
    public String tel;
    public String smid;
    /**
     * Station id or ids of the shop, e.g. "0504".
     */
    public String statid;
    public String lineid;
    /**
     * Id of the shop category (FavitorType.typeId), as text.
     */
    public String stid;
    public String stationname;
    public String begintime;
    public String endtime;
    public String linkUrl;
    /**
     * "true" once the user opened the offer; new offers are "false".
     */
    public String hasRead = "false";
    /**
     * Whether the delete button of the row is shown in the favourites list.
     */
    private boolean displayDelete;

    /**
     * Only fetching instances set it; it is never stored or serialized.
     */
    private transient Handler handler;

    /**
     * Leaves handler null; only instances made with a handler may call getAllShopInfo.
     */
    public ShopInfo() {

    }

    /**
     * Replies arrive on the thread whose Looper this handler is bound to.
     */
    public ShopInfo(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fetches every current shop offer on a worker thread. The reply has arg1 13 and what 2 with
     * obj = ArrayList of ShopInfo on success, what 1 when the server reports a failure, and what 0
     * when the request or the reply fails.
     */
    public void getAllShopInfo() {
        // Each call starts its own thread and sends its own reply; calls are not merged.
        new Thread() {
            public void run() {
                Message msg = new Message();
                ArrayList<ShopInfo> data = new ArrayList<ShopInfo>();
                try {
                    PostRequest request = new PostRequest(null, false);
                    String result = request.newDoReq("http://api.transit.example:8080/SHSubway/getAllShopActivity",
                            new HashMap<String, String>());
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 0 counts as success; a missing or non-numeric status throws and
                    // ends as what 0.
                    if (jsonObject.getInt("status") == 0) {
                        JSONArray array = jsonObject.getJSONArray("content");
                        // An empty content array still gives what 2, with an empty list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            // Each entry starts with hasRead "false", displayDelete false and no
                            // handler.
                            ShopInfo shopInfo = new ShopInfo();
                            // getString throws when a key is missing, so one incomplete entry
                            // turns the whole reply into what 0 and drops entries already read.
                            shopInfo.imageUrl = temp.getString("imageUrl");
                            shopInfo.title = temp.getString("title");
                            shopInfo.shopname = temp.getString("shopname");
                            shopInfo.address = temp.getString("address");
                            shopInfo.tel = temp.getString("tel");
                            shopInfo.smid = temp.getString("smid");
                            shopInfo.statid = temp.getString("statid");
                            shopInfo.lineid = temp.getString("lineid");
                            shopInfo.stid = temp.getString("stid");
                            shopInfo.stationname = temp.getString("stationname");
                            shopInfo.begintime = temp.getString("begintime");
                            shopInfo.endtime = temp.getString("endtime");
                            shopInfo.linkUrl = temp.getString("linkUrl");
                            data.add(shopInfo);
                        }
                        msg.what = 2;
                        // obj is set only here; replies with what 1 or 0 carry null.
                        msg.obj = data;
                    } else {
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Set after the try so every outcome, failures included, carries arg1 13.
                msg.arg1 = 13;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getStatid() {
        return statid;
    }

    public void setStatid(String statid) {
        this.statid = statid;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Text, not a boolean: "true".equals(getHasRead()) tests it and also copes with null.
     */
    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Not transient, so it is serialized along with the offer.
     */
    public boolean isDisplayDelete() {
        return displayDelete;
    }

    public void setDisplayDelete(boolean displayDelete) {
        this.displayDelete = displayDelete;
    }
}
