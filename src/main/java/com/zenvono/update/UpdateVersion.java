/*
 * Holds one update record (download URL, version name, version number and size, all strings) and
 * also fetches a list of such records from the server. A caller builds an instance with a Handler
 * and calls getUpdateVersionData, which runs the request on a new thread. The result reaches the
 * Handler as a Message: what 2 with an ArrayList of records in obj when the server status is 0,
 * what 1 for any other status, and what 0 for any exception.
 */
package com.zenvono.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.NetworkService;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 版本更新信息类
 */
public class UpdateVersion implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * 下载地址
     */
	public String url;
    /**
     * 版本项名称
     */
    public String versionname;
    /**
     * 版本号
     */
    public String versionnumber;
    /**
     * 文件大小
     */
    public String size;
    
    public UpdateVersion() {
		super();
	}

	public UpdateVersion(String url,String vername,String vernumber, String size) {
		super();
		this.url = url;
		this.versionname = vername;
        this.versionnumber = vernumber;
		this.size = size;
	}
	
	/**
	 * Set only by the Handler constructor. The other two constructors leave it null, so
	 * getUpdateVersionData needs an instance built with a Handler, or sendMessage fails on the
	 * worker thread.
	 */
	private Handler handler;
	

	/**
	 * 传入Handler，用于接收版本更新信息
	 * 
	 * @param handler
	 */
	public UpdateVersion(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * 获取版本更新信息并通过传入的Handler发送结果
	 */
	public void getUpdateVersionData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				ArrayList<UpdateVersion> versions = new ArrayList<UpdateVersion>();
				String url = "http://api.transit-app.example:8080/SHSubway/getUpdateVersion";
                Log.e("#################", "3");
				try {
					// The request is posted with no parameters and the whole reply is parsed as
					// one JSON object. A network or parse failure goes to the catch and yields
					// what 0.
					JSONObject result = new JSONObject((NetworkService.sharedInstance().postSync(url, null)));
					int ret = result.getInt("status");
					if (ret == 0) {
						// Every element of content must carry all four string keys. One missing
						// key throws, drops the records already built, and turns the result into
						// what 0.
						ArrayList<JSONObject> list = JsonRpcUtils.resolveJsonArray(result.getJSONArray("content"));
						for (JSONObject jo : list) {
							UpdateVersion v = new UpdateVersion();
							v.versionname = jo.getString("versionname");
                            v.versionnumber = jo.getString("versionnumber");
                            v.url = jo.getString("url");
							v.size = jo.getString("size");
							versions.add(v);
						}
						msg.what = 2;
						msg.obj = versions;
						
					} else {
						msg.what = 1;
					}

				} catch (Exception e) {
					msg.what = 0;
				}
				// Sent from the worker thread. The Handler runs handleMessage on the looper it was
				// created on.
				handler.sendMessage(msg);
			}
		}.start();
	}


}
