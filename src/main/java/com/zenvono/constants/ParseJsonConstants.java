/*
 * Combines a network-availability check with string keys for local table names, server method
 * names and JSON field names of the consultation, service, activity and offer data sets.
 */
package com.zenvono.constants;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ParseJsonConstants {

	/** 判断网络是否连接上 */
	public static boolean detect(Context context) {
		// Calling getApplicationContext() means context must not be null; a null manager is
		// treated as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		// getActiveNetworkInfo() returns null when there is no default network, and the next line
		// turns that into false; reading it needs the ACCESS_NETWORK_STATE permission.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only isAvailable() decides the result; isConnected() is not consulted.
		return info != null && info.isAvailable();
	}

	/**咨询类常量*/
	public static final String news = "News"; // 新闻名
	/**
	 * Each group pairs a table name with the server method name and the field keys of that record.
	 * Plain keys such as id and url repeat across groups, so the group is what tells them apart.
	 */
	public static final String Consultation_tabName = "labourunion_consultation";
	public static final String consultation_class_name = "getNewsList";
	public static final String consultation_id = "id";
	public static final String consultation_title = "title";
	public static final String consultation_url = "url";
	public static final String consultation_createdAt = "createdAt";
	public static final String consultation_createdBy = "createdBy";

	/**服务类常量*/
	public static final String consultation_serve_tabName = "labourunion_Serve";
	public static final String consultation_serve_class_name = "getServiceSystemList";
	public static final String consultation_serve__id = "id";
	public static final String consultation_serve_name = "name";
	public static final String consultation_serve_url = "url";
	public static final String consultation_serve_modifiedAt = "modifiedAt";

	/**服务资源类常量*/
	public static final String consultation_serve_resource_tabName = "labourunion_Serve_resource";
	/**
	 * Service-resource records share id, name and url with service records but come from their own
	 * method name.
	 */
	public static final String consultation_serve_resource_class_name = "getServiceResourcesList";
	public static final String consultation_serve_resource_id = "id";
	public static final String consultation_serve_resource_name = "name";
	public static final String consultation_serve_resource_url = "url";

	/**活动类常量*/
	public static final String recruitment_type_tabName = "recruitment_type";
	/**
	 * Activities use two table names, the type table above and this list table, with one method
	 * name for the list.
	 */
	public static final String recruitment_type_list_tabName = "recruitment_type_list";
	public static final String recruitment_type_list_class_name = "getActivityList";
	public static final String recruitment_type_list_id = "id";
	public static final String recruitment_type_list_title = "title";
	public static final String recruitment_type_list_url = "url";
	public static final String recruitment_type_list_type = "type";
	public static final String recruitment_type_list_createdAt = "createdAt";
	public static final String recruitment_type_list_createdBy = "createdBy";
	public static final String recruitment_type_list_dueDate = "dueDate";

		/**优惠信息常量*/
		public static final String Special_Offers_type_tabName = "special_offers_type";
		/**
		 * The offer list is the widest record, adding store, storeImg, type and dueDate to the
		 * shared keys.
		 */
		public static final String special_0ffers_class_name = "getPreferentialInfoList";
		public static final String special_0ffers_tabName = "special_offers_list"; // 优惠信息表名
		public static final String special_0ffers_id = "id"; // 标识
		public static final String special_0ffers_url = "url"; // url
		public static final String special_0ffers_store = "store"; // 商铺
		public static final String special_0ffers_createdAt = "createdAt"; // 创建日期
		public static final String special_0ffers_createdBy = "createdBy"; // 创建者
		public static final String special_0ffers_type = "type"; // 优惠信息种类
		public static final String special_0ffers_dueDate = "dueDate"; // 优惠信息存留日期
		public static final String special_0ffers_name = "name"; // name

		public static final String special_0ffers_storeImg = "storeImg"; // 展示的图片

	//成功和失败
	public static final String success = "success";
	public static final String errormsg = "errormsg";
	public static final String status = "status";
	//类型
	public static final String type_class_name = "getMasterListByCode";
	public static final String type_subName = "subName";
	public static final String type_subCode = "subCode";
	//内容
	public static final String content = "content";
	public static final String detailType = "detailType";
}
