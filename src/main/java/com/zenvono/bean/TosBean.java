package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.net.PostRequest;
import com.zenvono.util.AESUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Train-operation notice of one section of a line, from bs to es (station ids). The state is
 * "1" normal, "2" crowded or delayed, "3" interrupted, "4" stopped. The server names it cType;
 * rows kept in FinalDb hold it in type, beans fetched by getTosList carry it in both.
 * An instance made with a handler can fetch the current list.
 */
public class TosBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Start station id of the section; "9999" marks a notice that is not tied to stations.
     */
    public String bs;
    /**
     * End station id of the section; equal to bs when one station is concerned.
     */
    public String es;
    public String line;
    public String memo;
    /**
     * For fetched beans cType and type hold the same state; rows read from FinalDb carry it only
     * in type, so code that reads both kinds must use type.
     */
    public String cType;
    public String type;
    public String runDate;

    /**
     * Only fetching instances set it; it is never stored or serialized.
     */
    private transient Handler handler;

    public TosBean() {

    }

    public TosBean(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fetches the current notices on a worker thread. The reply has arg1 7 and what 2 with
     * obj = ArrayList of TosBean on success, what 1 when the server reports a failure, and what 0
     * when the request or the reply fails.
     */
    public void getTosList() {
        // A plain thread keeps the blocking request off the caller's thread; the handler then
        // delivers the reply on its own looper.
        new Thread() {
            public void run() {
                // Every path below sets what, and this one message is sent once at the end,
                // success or not.
                Message msg = new Message();
                ArrayList<TosBean> data = new ArrayList<TosBean>();
                try {
                    PostRequest postRequest = new PostRequest(null, false);
                    String result = postRequest.newDoReq("http://transit-info.example:8080/SHSubway/getTos",
                            new HashMap<String, String>());
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // status is the outer reply code; content.state below is a second, inner one.
                    // Both must be 0 for a list.
                    if (status == 0) {
                        // The list comes encrypted, as for the ticker of the newer screens.
                        JSONObject content = new JSONObject(AESUtil.Decrypt(
                                jsonObject.getString("content"), "REPLACE_WITH_KEY"));
                        if (content.getInt("state") == 0) {
                            JSONArray array = content.getJSONArray("content");
                            // A missing key in any entry throws, so one such entry drops the whole
                            // list and the reply becomes what 0.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject temp = array.getJSONObject(i);
                                TosBean tosBean = new TosBean();
                                tosBean.setBs(temp.getString("bs"));
                                tosBean.setEs(temp.getString("es"));
                                tosBean.setLine(temp.getString("line"));
                                tosBean.setMemo(temp.getString("memo"));
                                tosBean.cType = temp.getString("cType");
                                // Copied so the bean matches rows kept in FinalDb, which hold the
                                // state in type.
                                tosBean.setType(tosBean.cType);
                                tosBean.setRunDate(temp.getString("runDate"));
                                data.add(tosBean);
                            }
                            msg.what = 2;
                            msg.obj = data;
                        } else {
                            msg.what = 1;
                        }
                    } else {
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Set on every outcome, so the receiver can recognise this reply by arg1 before
                // looking at what.
                msg.arg1 = 7;
                // handler must be non-null here; only the TosBean(Handler) constructor sets it.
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

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }
}
