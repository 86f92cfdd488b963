/*
 * Describes one station's image entry and also fetches station images from the server, mirroring
 * them into DataBaseDownload. getStationLineSiteData runs on the caller's thread for a whole line:
 * it returns stations that are new or have a newer time, and stores the line's comma-joined
 * station names. getStationLineByStationnameData fetches one station on a new thread and reports
 * to the constructor's Handler: what 2 with the station, 1 for a non-zero status, 0 on exception.
 */
package com.zenvono.download;

import android.os.Handler;
import android.os.Message;

import com.zenvono.db.DataBaseDownload;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.NetworkService;
import com.zenvono.utils.TimesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class StationLineSite implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Icon;
	private String Stationname;
	private String Updatetime;
	private  Handler handler;
	private long completeSize;
	private long fileSize;

	public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getStationname() {
		return Stationname;
	}

	public void setStationname(String stationname) {
		Stationname = stationname;
	}

	public String getUpdatetime() {
		return Updatetime;
	}

	public void setUpdatetime(String updatetime) {
		Updatetime = updatetime;
	}

	public StationLineSite() {
	}

	public StationLineSite(Handler handler) {
		this.handler = handler;
	}

	

	/**
	 * Returns only new or changed stations for the given line. Exceptions are printed, and
	 * whatever was collected before the failure is returned.
	 */
	public ArrayList<StationLineSite> getStationLineSiteData(LineSite lineSiteParams) {
		ArrayList<StationLineSite> data=new ArrayList<StationLineSite>();
		 DataBaseDownload db = new DataBaseDownload();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("line", String.valueOf(lineSiteParams.getLine()));
			// A line stored for the first time sends "0" as its update time. Other lines send
			// their stored lastupdatetime.
			if(lineSiteParams.getIsFirst()==0){
				params.put("updatetime", String.valueOf("0"));
			}else{
				params.put("updatetime", lineSiteParams.getLastupdatetime());
			}
            JSONObject jsonObject = new org.json.JSONObject(NetworkService.sharedInstance().postSync(
                    "http://api.transit.example:8080/SHSubway/getStatImageByLineUpTime", params));
			int status = jsonObject.getInt("status");
			if (status == 0) {
			   String stationnames="";
			   ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
                        .resolveJsonArray(jsonObject
                                .getJSONArray("content"));
               Iterator<JSONObject> iterator = arrayListJsonObject
                        .iterator();
               while (iterator.hasNext()) {
                    JSONObject temp = iterator.next();
                    StationLineSite stationLineSite = new StationLineSite();
                    stationLineSite.setIcon(temp.getString("icon"));
                    String stationname=temp.getString("stationname");
                    stationLineSite.setStationname(stationname);
                    String updatetime=temp.getString("updatetime");
                    stationLineSite.setUpdatetime(updatetime);
                    // Stations are looked up by name alone, so a station already saved for another
                    // line is rewritten only when this reply carries a later time.
                    StationLineSite stationLineSiteDB=db.getStationLineDBByName(stationLineSite.getStationname());
                    if(stationLineSiteDB==null){
                        db.addStationLineDB(stationLineSite);
                        data.add(stationLineSite);
                    }else{
                    	Date updatetime1=TimesUtils.getDateTime(updatetime);
						Date updatetimeDB1=TimesUtils.getDateTime(stationLineSiteDB.getUpdatetime());
						if(updatetime1.compareTo(updatetimeDB1)>0){
						  db.updateStationLineDB(stationLineSite);
						  data.add(stationLineSite);
						}
                    }
                    // Every station in the reply is appended, whether it changed or not, so
                    // stationnames lists the whole line.
                    stationnames+=stationname+",";
               }
               // Drops the trailing comma, for example "A,B," becomes "A,B". An empty content
               // array leaves "".
               if(stationnames!=null&&!"".equals(stationnames)){
                   stationnames=stationnames.substring(0, stationnames.length()-1);
               }else{
                   stationnames="";
               }
               lineSiteParams.setStationnames(stationnames);
               // The line's row is rewritten after any status-0 reply, even when no station
               // changed.
               db.updateLineDB(lineSiteParams);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return data;
	}

	/**
	 * Fetches a single station by name and saves it. A stored row is overwritten without comparing
	 * update times.
	 */
	public void getStationLineByStationnameData(String stationname) {
		new Thread() {
		    public void run() {
		        Message message = new Message();
				try {
					StationLineSite stationLineSite = new StationLineSite();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("stationname", stationname);
					JSONObject jsonObject = new org.json.JSONObject(NetworkService.sharedInstance().postSync(
							"http://api.transit.example:8080/SHSubway/getStationImageByName", params));
					int status = jsonObject.getInt("status");
					if (status == 0) {
						stationLineSite.setIcon(jsonObject.getString("icon"));
						stationLineSite.setStationname(stationname);
						stationLineSite.setUpdatetime(jsonObject
								.getString("updatetime"));
						DataBaseDownload db = new DataBaseDownload();
						StationLineSite stationLineSiteDB = db
								.getStationLineDBByName(stationname);
						// The batch method compares times first, while this path always replaces
						// the stored entry.
						if (stationLineSiteDB == null) {
							db.addStationLineDB(stationLineSite);
						} else {
							db.updateStationLineDB(stationLineSite);
						}
						message.what=2;
						message.obj=stationLineSite;
					}else{
						message.what=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what=0;
				} 
				// Sent from the worker thread. Here 1 means a non-zero status and 0 means an
				// exception.
				handler.sendMessage(message);
			}
		}.start();
	}
	
}
