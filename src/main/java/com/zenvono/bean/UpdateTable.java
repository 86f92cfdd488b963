/*
 * Fetches table update times and table rows from a remote service on background threads and
 * reports back through an Android Handler. getData posts with no parameters, turns each entry of
 * the response's content array into an UpdateTable holding a name and a time, and sends the list
 * to the handler given to the constructor. getUpdateData posts one table's name and time. For the
 * facility or facilityType table it then inserts, updates or deletes each returned row in the
 * local database through DatabaseOperator, and records the new time. Both treat status 0 in the
 * JSON response as success.
 */
package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.db.DatabaseOperator;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.NetworkService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 更新表
 */
public class UpdateTable implements Serializable {

	private static final long serialVersionUID = -3961386706459446227L;
	
	private String tablename;
	private String updatetime;
	/**
	 * Set only by the one-argument constructor; getData sends to it with no null check, so objects
	 * made with the no-argument constructor, such as those getData builds, are not meant to call
	 * getData.
	 */
	private Handler handler;
	
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public UpdateTable() {}
	public UpdateTable(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * The reply is a Message. what is 2 and obj holds the ArrayList of entries when status is 0,
	 * what is 1 for any other status, and what is 0 when the request or parsing throws. arg1 is 5
	 * in each case, so the handler can tell this reply from the one getUpdateData sends.
	 */
	public void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
               
				ArrayList<UpdateTable> data = new ArrayList<UpdateTable>();
				try{
					JSONObject jsonObject = new JSONObject(NetworkService.sharedInstance().postSync("http://api.transit-data.example:8080/SHSubway/getUpdateTable",null));
					
					int status = jsonObject.getInt("status");
					if(status == 0){
						ArrayList<JSONObject> arrayListJsonObject  = JsonRpcUtils.resolveJsonArray(jsonObject.getJSONArray("content"));
						Iterator<JSONObject> iterator = arrayListJsonObject.iterator();
						UpdateTable updateTable;
						JSONObject temp;
						while(iterator.hasNext()){
							// A fresh object per row; these carry only a name and a time and have
							// no handler.
							updateTable = new UpdateTable();
							temp = iterator.next();
							updateTable.setTablename(temp.getString("tablename"));
							updateTable.setUpdatetime(temp.getString("updatetime"));
							data.add(updateTable);
						}
						msg.what = 2;
						msg.obj = data;
					}else {
						msg.what = 1;
					}
				}catch(Exception e){
					e.printStackTrace();
					msg.what = 0;
				}
				msg.arg1 = 5;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * The request parameters come from updateTableDB, while the table that is processed and the
	 * time that is saved come from updateTableData. The reply has what 2 and arg1 6 whether the
	 * sync succeeded, returned another status or threw, and it is sent only when handler is not
	 * null.
	 */
	public void getUpdateData(final UpdateTable updateTableData,final UpdateTable updateTableDB,final Handler handler){
    	new Thread(){
			public void run() {
				Message message = new Message();
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put("tablename", updateTableDB.getTablename());
				params.put("updatetime", updateTableDB.getUpdatetime());
				try {
					JSONObject jsonObject = new JSONObject(NetworkService.sharedInstance().postSync("http://api.transit-data.example:8080/SHSubway/getUpdateTableData",params));

					int status = jsonObject.getInt("status");

					if(status == 0){
						ArrayList<JSONObject> arrayListJsonObject  = JsonRpcUtils.resolveJsonArray(jsonObject.getJSONArray("content"));
						Iterator<JSONObject> iterator = arrayListJsonObject.iterator();
						while(iterator.hasNext()){
							// The table name is checked on every row; any name other than facility
							// or facilityType skips the row.
							if(updateTableData.getTablename().equals("facility")){
								FacilityInfo facilityInfo = new FacilityInfo();
								JSONObject temp = iterator.next();
								facilityInfo.setEnname(temp.getString("enname"));
								facilityInfo.setName(temp.getString("name"));
								int fid = temp.getInt("fid");
								facilityInfo.setFid(fid);
								facilityInfo.setFtid(temp.getInt("ftid"));
								// statid arrives as a string and is parsed; a non-numeric value
								// throws NumberFormatException, which ends the loop and skips
								// saving the update time.
								facilityInfo.setStatId(Integer.parseInt(temp.getString("statid")));
								facilityInfo.setDescription(temp.getString("description"));
								facilityInfo.setEndescription(temp.getString("endescription"));
								boolean deleteState = temp.getBoolean("deletestate");
								if(deleteState){
									facilityInfo.setDeletestate(1);
								}else{
									facilityInfo.setDeletestate(0);
								}
								// Looked up before the change, so a delete runs only for a row
								// that exists, and a non-deleted row becomes an insert when absent
								// or an update when present. Example: deletestate false with no
								// local row for this fid leads to addFacilityInfo.
								FacilityInfo facilityInfoData = new DatabaseOperator().getFacilityInfoById(fid);
								if(deleteState){
									if(facilityInfoData != null){
										new DatabaseOperator().deleteFacilityInfoById(fid);
									}
								}else{
									if(facilityInfoData == null){
										new DatabaseOperator().addFacilityInfo(facilityInfo);
									}else {
										new DatabaseOperator().updateFacilityInfo(facilityInfo);
									}
								}
							}else if(updateTableData.getTablename().equals("facilityType")){
								FacilityType facilityType = new FacilityType();
								JSONObject temp = iterator.next();
								facilityType.setEnname(temp.getString("enname"));
								int ftid = temp.getInt("ftid");
								facilityType.setFtid(ftid);
								facilityType.setIcon(temp.getString("icon"));
								facilityType.setName(temp.getString("name"));
								facilityType.setParentid(temp.getInt("parentid"));
								boolean deletestate = temp.getBoolean("deletestate");
								if(deletestate){
									facilityType.setDeletestate(1);
								}else{
									facilityType.setDeletestate(0);
								}
								// Same insert, update or delete rule as for facility, keyed by
								// ftid instead of fid.
								FacilityType facilityTypeData = new DatabaseOperator().getFacilityTypeById(ftid);
								if(deletestate){
									if(facilityTypeData != null){
										new DatabaseOperator().deleteFacilityTypeById(ftid);
									}
								}else{
									if(facilityTypeData == null){
										new DatabaseOperator().addFacilityType(facilityType);
									}else{
										new DatabaseOperator().updateFacilityType(facilityType);
									}
								}
							}else{
								// Advances the iterator for other table names so that hasNext
								// eventually turns false and the loop ends.
								iterator.next();
							}
						}
						// Runs only when status is 0, so the local time moves forward after the
						// rows are applied.
						new DatabaseOperator().updateUpdateTable(updateTableData.getTablename(), updateTableData.getUpdatetime());
					}
					message.what = 2;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
				}
				message.arg1 = 6;
				if(handler != null){
					handler.sendMessage(message);
				}
			}
		}.start();;
    }
}
