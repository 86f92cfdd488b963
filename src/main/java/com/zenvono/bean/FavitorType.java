/*
 * Loads shop-type categories and their activity lists from the server on background threads,
 * merges each category with its local database row, and reports back through the Handler given to
 * the constructor. getFavitorData does the category sync and the activity requests in one pass,
 * getAllFavitorData only syncs categories, and getShopInfoDataByFavitor fills activities for a
 * list the caller already holds. Each call sends one Message: what 2 with an
 * ArrayList<FavitorType> in obj, or 0 after a thrown exception. The first two also set arg1 (9 or
 * 14) so one handler can tell them apart. The Handler constructor must be used before any of these
 * calls, since every worker thread calls handler.sendMessage.
 */
package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.db.DatabaseOperator;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.ReqServer;
import com.zenvono.utils.TimesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FavitorType implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Receives the single result Message of each request; the no-arg and copy constructors leave
	 * it null.
	 */
	private Handler handler;
	/**
	 * Set by getShopInfoDataByFavitor and read by its worker thread on every loop pass, not copied
	 * when the thread starts.
	 */
	private ArrayList<FavitorType> favitorTypes;
	
	// 类型Id
	public Integer typeId;
	// 类型名称
	public String typename;
	// 类型名称英文
	public String typename_en;
	// 是否收藏
	public int isFavitor ;
	/**
	 * Number of activities loaded for this type; stays 0 until an activity request succeeds.
	 */
	public int count = 0;
	// 最新活动更新时间
	public String updatetime;

	public ArrayList<ShopInfo> shopInfos;
	
	public FavitorType(){
		
	}
	public FavitorType(Handler handler){
		this.handler=handler;
	}

	/**
	 * Shallow copy: shopInfos is the same list as in the source, and handler and favitorTypes are
	 * not copied.
	 */
	public FavitorType(FavitorType e){
		this.typeId = e.typeId;
		this.typename = e.typename;
		this.typename_en = e.typename_en;
		this.isFavitor = e.isFavitor;
		this.count = e.count;
		this.shopInfos = e.shopInfos;
		this.updatetime = e.updatetime;
	}
	
	/**
	 * 请求全部商圈及其店铺活动信息
	 */

	public void getFavitorData() {
		// Network and database work run off the calling thread; the only way the result comes back
		// is the Message sent at the end.
		new Thread() {
			public void run() {

				ArrayList<FavitorType> favitorTypes_data = new ArrayList<FavitorType>();
				Message msg = new Message();
				try {
					//商店类型数据
					String jsonStr = ReqServer._post(
							"http://api.transit-info.example:8080/SHSubway/getAllShopType", null);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int status = jsonObject.getInt("status");
					// Only status 0 counts as success; any other value sends what 0 with no list.
					if (status == 0) {
						//请求成功
						
						ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
								.resolveJsonArray(jsonObject
										.getJSONArray("content"));
						for (JSONObject temp : arrayListJsonObject) {
							FavitorType favitorType = new FavitorType();
							// stid is the key for both the database lookup and the activity
							// request path below.
							int typeid = temp.getInt("stid");
							favitorType.typeId = typeid;
							favitorType.typename = temp.getString("name");
							// The English name is never read from the response, so it is always
							// empty here.
							favitorType.typename_en = "";
							String updatetimeData = temp.getString("updatetime");
							favitorType.updatetime = updatetimeData;
							
							//判断本地是否已存在该条数据
							DatabaseOperator databaseOperator = new DatabaseOperator();
							FavitorType favitorTypeDB = databaseOperator
									.getFavitorTypeById(typeid);
							// A type not yet in the database is stored with isFavitor 1.
							if(favitorTypeDB == null){
								//不存在该条数据，则加入数据库
								favitorType.isFavitor = 1;
								databaseOperator.addFavitorType(favitorType);
							}else{
								//已存在该条数据，判断是否要更新数据库
								favitorType.isFavitor = favitorTypeDB.isFavitor;
								Date updatetime = TimesUtils.getDateTime(updatetimeData);
								Date updatetimeDB = TimesUtils.getDateTime(favitorTypeDB.updatetime);
								// The row is rewritten only when the server time is strictly
								// later; equal or earlier times leave the database unchanged.
								if(updatetime.compareTo(updatetimeDB)>0){
									//线上数据时间晚于本地，更新本地数据
									databaseOperator.updateFavitorType(favitorType);
								}
							}

							ArrayList<ShopInfo> shop_list = new ArrayList<ShopInfo>();
							//店铺活动数据
							HashMap<String, Object> params=new HashMap<String, Object>();
							params.put("stid", typeid);

							// With the single key stid the loop yields one segment, for example
							// typeId 3 gives "/3" appended to the activity URL.
							String paramsStr = "";
							if (params != null) {
								for (String name : params.keySet()) {
									paramsStr += "/" + params.get(name);
								} // end of for
							}
							JSONObject object = new JSONObject(ReqServer._post("http://api.transit-info.example:8080/SHSubway/getShopActivity"+paramsStr, null));
							// If the activity request reports a non-zero status, this type keeps
							// count 0 and shopInfos null but is still added to the result.
							if(object.getInt("status") == 0){
								//活动请求成功
								String content = object.getString("content");
								// An empty content string skips parsing, so count becomes 0 and
								// shopInfos an empty list.
								if(content != null && !"".equals(content)){
									ArrayList<JSONObject> arrayListJsonObject_ = JsonRpcUtils
											.resolveJsonArray(object
													.getJSONArray("content"));
									
									for (JSONObject temp_ : arrayListJsonObject_) {
										// Every field is read with getString, so one missing key
										// throws, and the catch below discards the whole result
										// list.
										ShopInfo shopInfo = new ShopInfo();
										
										shopInfo.imageUrl= temp_.getString("imageUrl");
										shopInfo.title = temp_.getString("title");
										shopInfo.shopname = temp_.getString("shopname");
										shopInfo.address = temp_.getString("address");
										shopInfo.tel = temp_.getString("tel");
										shopInfo.smid = temp_.getString("smid");
										shopInfo.statid = temp_.getString("statid");
										shopInfo.stid = temp_.getString("stid");
										shopInfo.stationname = temp_.getString("stationname");
										shopInfo.begintime = temp_.getString("begintime");
										shopInfo.endtime = temp_.getString("endtime");
										shopInfo.linkUrl = temp_.getString("linkUrl");
										shop_list.add(shopInfo);
									}
								}
								favitorType.count = shop_list.size();
								favitorType.shopInfos = shop_list;
							}
							// Added whether or not its activities loaded.
							favitorTypes_data.add(favitorType);
						}
						msg.what = 2;
						msg.obj = favitorTypes_data;
					} else {
						// 请求失败
						msg.what = 0;
					}
				} catch (Exception e) {
					// Any network, JSON or database failure ends the loop; types already synced to
					// the database stay there, but the caller gets only what 0.
					e.printStackTrace();
					msg.what = 0;
				}
				// Set on success and failure alike, so the handler can match this reply to
				// getFavitorData.
				msg.arg1 = 9;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 获取全部商圈
	 */

	public void getAllFavitorData() {
		// Same category sync as getFavitorData but without activity requests, so each returned
		// type has count 0 and shopInfos null.
		new Thread() {
			public void run() {

				ArrayList<FavitorType> favitorTypes_data = new ArrayList<FavitorType>();
				Message msg = new Message();
				try {
					//商店类型数据
					String jsonStr = ReqServer._post(
							"http://api.transit-info.example:8080/SHSubway/getAllShopType", null);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						//请求成功
						
						ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
								.resolveJsonArray(jsonObject
										.getJSONArray("content"));
						for (JSONObject temp : arrayListJsonObject) {
							FavitorType favitorType = new FavitorType();
							int typeid = temp.getInt("stid");
							favitorType.typeId = typeid;
							favitorType.typename = temp.getString("name");
							favitorType.typename_en = "";
							String updatetimeData = temp.getString("updatetime");
							favitorType.updatetime = updatetimeData;
							
							//判断本地是否已存在该条数据
							DatabaseOperator databaseOperator = new DatabaseOperator();
							FavitorType favitorTypeDB = databaseOperator
									.getFavitorTypeById(typeid);
							if(favitorTypeDB == null){
								//不存在该条数据，则加入数据库
								favitorType.isFavitor = 1;
								databaseOperator.addFavitorType(favitorType);
							}else{
								//已存在该条数据，判断是否要更新数据库
								favitorType.isFavitor = favitorTypeDB.isFavitor;
								Date updatetime = TimesUtils.getDateTime(updatetimeData);
								Date updatetimeDB = TimesUtils.getDateTime(favitorTypeDB.updatetime);
								if(updatetime.compareTo(updatetimeDB)>0){
									//线上数据时间晚于本地，更新本地数据
									databaseOperator.updateFavitorType(favitorType);
								}
							}
							
							favitorTypes_data.add(favitorType);
						}
						msg.what = 2;
						msg.obj = favitorTypes_data;
					} else {
						// 请求失败
						msg.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				// Distinguishes this reply from getFavitorData's, which uses 9.
				msg.arg1 = 14;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 请求商店信息(根据商圈列表)
	 */

	public void getShopInfoDataByFavitor(
			ArrayList<FavitorType> favitorTypes_data) {
		// Kept in a field because the anonymous Runnable reads it from there.
		this.favitorTypes = favitorTypes_data;
		
		new Thread(new Runnable() {
			public void run() {
				// A new list, but it holds the same FavitorType objects as the input, which are
				// updated in place.
				ArrayList<FavitorType> favitorTypes_data = new ArrayList<FavitorType>();
				Message msg = new Message();
				try {
					// 活动数据
					for (int i = 0; i < favitorTypes.size(); i++) {
						FavitorType favitorType = favitorTypes.get(i);
						
						ArrayList<ShopInfo> shop_list = new ArrayList<ShopInfo>();
						// 店铺活动数据
						HashMap<String, Object> params = new HashMap<String, Object>();
						// With the single key stid, the path gets one segment, the type id, as in
						// getFavitorData.
						params.put("stid", favitorType.typeId);

						String paramsStr = "";
						if (params != null) {
							for (String name : params.keySet()) {
								paramsStr += "/" + params.get(name);
							} // end of for
						}

						JSONObject jsonObject = new JSONObject(ReqServer._post(
								"http://api.transit-info.example:8080/SHSubway/getShopActivity"
										+ paramsStr, null));
						int status = jsonObject.getInt("status");

						if (status == 0) {
							// 活动请求成功

							String content = jsonObject.getString("content");
							// Empty content leaves shop_list empty, so the type ends with count 0.
							if (content != null && !"".equals(content)) {
								ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
										.resolveJsonArray(jsonObject
												.getJSONArray("content"));

								for (JSONObject temp_ : arrayListJsonObject) {
									ShopInfo shopInfo = new ShopInfo();

									shopInfo.imageUrl = temp_
											.getString("imageUrl");
									shopInfo.title = temp_.getString("title");
									shopInfo.shopname = temp_
											.getString("shopname");
									shopInfo.address = temp_
											.getString("address");
									shopInfo.tel = temp_.getString("tel");
									shopInfo.smid = temp_.getString("smid");
									shopInfo.statid = temp_.getString("statid");
									shopInfo.stid = temp_.getString("stid");
									shopInfo.stationname = temp_
											.getString("stationname");
									shopInfo.begintime = temp_
											.getString("begintime");
									shopInfo.endtime = temp_
											.getString("endtime");
									shopInfo.linkUrl = temp_
											.getString("linkUrl");
									shop_list.add(shopInfo);
								}
							}
							// count and shopInfos are replaced only on status 0; otherwise the
							// type keeps whatever values it came in with.
							favitorType.count = shop_list.size();
							favitorType.shopInfos = shop_list;
						} else {
							msg.what = 1;
						}
						favitorTypes_data.add(favitorType);
					}
					msg.what = 2;
					msg.obj = favitorTypes_data;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				// arg1 is never set here, so it stays 0, unlike the 9 and 14 used by the other two
				// methods.
				handler.sendMessage(msg);
			}
		}).start();
	}

}
