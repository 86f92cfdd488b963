/*
 * Describes one transit line's downloadable data and also fetches the server's per-line update
 * times on a background thread, reconciling them with DataBaseDownload. Each fetch compares a
 * line's server time with its stored time, writes newer or unseen lines back, and sends an
 * ArrayList<LineSite> to the Handler: what 2 with the list, 0 for a non-zero status, 1 on any
 * exception. Both fetch methods need an instance built with LineSite(Handler), because handler
 * stays null otherwise.
 */
package com.zenvono.download;

import android.os.Handler;
import android.os.Message;

import com.zenvono.db.DataBaseDownload;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.NetworkService;
import com.zenvono.net.ReqServer;
import com.zenvono.utils.TimesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class LineSite implements Serializable {
	private static final long serialVersionUID = 1L;
	private int line;
	private String lastupdatetime;
	private String size;
	private String stationnames;
	/**
	 * Set to true by the fetch methods when the server's update time is later than the stored one.
	 */
	private Boolean isUpdate=false;
	/**
	 * The values isDowload takes. The fetch methods compare stored lines against UNDOWNLOAD and
	 * DOWNLOADED.
	 */
	public static int UNDOWNLOAD=0;
    public static int DOWNLOADING=2;
    public static int PAUSE=4;
    public static int DOWNLOADED=3;
	private int isDowload;
	/**
	 * Zero marks a line first stored by getLineSiteData. StationLineSite then asks for station
	 * images with updatetime "0" instead of lastupdatetime.
	 */
	private int isFirst;
	private boolean hasTitle=false;
	private  Handler handler;
	
	public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public String getStationnames() {
		return stationnames;
	}

	public void setStationnames(String stationnames) {
		this.stationnames = stationnames;
	}

	public int getIsDowload() {
		return isDowload;
	}

	public void setIsDowload(int isDowload) {
		this.isDowload = isDowload;
	}

	public String getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(String lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(int isFirst) {
		this.isFirst = isFirst;
	}
	
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	private ArrayList<StationLineSite> stationLineSites;

	public ArrayList<StationLineSite> getStationLineSites() {
		return stationLineSites;
	}

	public void setStationLineSites(ArrayList<StationLineSite> stationLineSites) {
		this.stationLineSites = stationLineSites;
	}
	public Boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	
	/**
	 * Lists lines the user can download or refresh. Lines new to the database are inserted, and
	 * lines not yet downloaded are always offered. Downloaded or paused lines are offered only
	 * when the server has a newer time.
	 */
	public void getLineSiteData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				ArrayList<LineSite> data=new ArrayList<LineSite>();
				try {
				    JSONObject jsonObject = new org.json.JSONObject(NetworkService.sharedInstance().postSync(
				            "http://api.transit.example:8080/SHSubway/getAllLineLastUpdatetime", null));
					int status = jsonObject.getInt("status");
					if (status == 0) {
						ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
								.resolveJsonArray(jsonObject
										.getJSONArray("content"));
						Iterator<JSONObject> iterator = arrayListJsonObject
								.iterator();
						while (iterator.hasNext()) {
							JSONObject temp = iterator.next();
							LineSite lineSite = new LineSite();
							int line = temp.getInt("line");
							lineSite.setLine(line);
							String lastupdatetime = temp
									.getString("lastupdatetime");
							// A line with no time gets the current time, so it is stored with a
							// value that TimesUtils can parse later.
							if ("".equals(lastupdatetime)||lastupdatetime==null) {
								lastupdatetime = TimesUtils
										.getDateTimeStr(new Date());
							}
							lineSite.setLastupdatetime(lastupdatetime);
							lineSite.setIsDowload(UNDOWNLOAD);
							String size=temp.getString("size");
							lineSite.setSize(size);
							DataBaseDownload db = new DataBaseDownload();
							LineSite lineDB = db.getLineDBByLine(line);
							// An unseen line is saved with isFirst 0 and offered even though it
							// has never been downloaded.
							if (lineDB == null) {
								lineSite.setIsFirst(0);
								db.addLineDB(lineSite);
								// Lines of size "0M" or "0KB" are still written to the database
								// but are left out of the list.
								if(!"0M".equals(size)&&!"0KB".equals(size)){
								    data.add(lineSite);
								}

							} else {
								Date updatetime = TimesUtils
										.getDateTime(lastupdatetime);
								Date updatetimeDB = TimesUtils
										.getDateTime(lineDB
												.getLastupdatetime());
								// Example: stored 10:00 and server 11:00 give compareTo > 0, so
								// the row is rewritten, isUpdate is set, and the line is listed.
								// Equal times give 0, so the line is listed only while it is
								// undownloaded.
								if (lineDB.getIsDowload() == UNDOWNLOAD) {
									if (updatetime.compareTo(updatetimeDB) > 0) {
										lineSite.setIsFirst(lineDB.getIsFirst());
										db.updateLineDB(lineSite);
										lineSite.setIsUpdate(true);
									}
									if(!"0M".equals(size)&&!"0KB".equals(size)){
									    data.add(lineSite);
									}
								} else {
									if (updatetime.compareTo(updatetimeDB) > 0) {
										lineSite.setIsFirst(lineDB.getIsFirst());
										db.updateLineDB(lineSite);
										lineSite.setIsUpdate(true);
										if(!"0M".equals(size)&&!"0KB".equals(size)){
										    data.add(lineSite);
										}
									}
								}

							}
						}
						msg.what=2;
						msg.obj=data;
					} else {
						msg.what=0;
					}
				} catch (Exception e) {
					msg.what=1;
				}
				// The message is sent from the worker thread, and the Handler delivers it on the
				// thread that owns its Looper.
				handler.sendMessage(msg);
			}
		}.start();

	}
	
	/**
	 * Reports only lines already stored with state DOWNLOADED, each with isUpdate showing whether
	 * the server time is newer. Lines missing from the database or in any other state are skipped.
	 * Newer ones are written back with their stored isFirst.
	 */
	public void getCheckUpdateLineSiteData() {
		new Thread() {
			@Override
			public void run() {
			    ArrayList<LineSite> linesiteListData=new ArrayList<LineSite>();
				Message msg = new Message();
				try {
                    JSONObject jsonObject = new org.json.JSONObject(ReqServer._post(
                            "http://api.transit.example:8080/SHSubway/getAllLineLastUpdatetime", null));
					int status = jsonObject.getInt("status");
					if (status == 0) {
						ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
								.resolveJsonArray(jsonObject
										.getJSONArray("content"));
						Iterator<JSONObject> iterator = arrayListJsonObject
								.iterator();
						while (iterator.hasNext()) {
							JSONObject temp = iterator.next();
							LineSite lineSite = new LineSite();
							int line = temp.getInt("line");
							lineSite.setLine(line);
							String lastupdatetime = temp
									.getString("lastupdatetime");
							lineSite.setLastupdatetime(lastupdatetime);
							DataBaseDownload db = new DataBaseDownload();
							LineSite lineDB = db.getLineDBByLine(line);
							if (lineDB == null) {
								continue;
							} else {
								Date updatetime = TimesUtils
										.getDateTime(lastupdatetime);
								Date updatetimeDB = TimesUtils
										.getDateTime(lineDB
												.getLastupdatetime());
								if (lineDB.getIsDowload() == DOWNLOADED&&!"0M".equals(size)&&!"0KB".equals(size)) {
								    lineSite.setIsDowload(DOWNLOADED);
									if (updatetime.compareTo(updatetimeDB) > 0) {
										lineSite.setIsFirst(lineDB.getIsFirst());
										db.updateLineDB(lineSite);
										lineSite.setIsUpdate(true);
										linesiteListData.add(lineSite);
									}else{
									    lineSite.setIsUpdate(false);
										linesiteListData.add(lineSite);
									}
								} else {
									continue;
								}

							}
						}
						msg.what=2;
						msg.obj=linesiteListData;
					} else {
						msg.what=0;
					}
				} catch (Exception e) {
					msg.what=1;
				}
				// The same what codes as getLineSiteData apply: 2 with the list, 0 for a non-zero
				// status, 1 for an exception.
				handler.sendMessage(msg);
			}
		}.start();

	}
	
	/**
	 * Builds a plain data object. It has no handler, so the fetch methods must not be called on
	 * it.
	 */
	public LineSite() { 
	}

	public LineSite(Handler handler) {
		this.handler = handler;
	}

}
