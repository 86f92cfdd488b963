/*
 * Part of the replacement of the app's servers (see ReplacementServer): the shop categories,
 * their promotions and the recommendations of the older home screen. getAllShopType gives the shop
 * categories of the network data (the facility types under 商业服务); getShopActivity/<stid> the
 * promotions running today (InfoEndpoints' getAllShopActivity) of the shops of that category;
 * getRecommend the server's recommendations, newest first, with their icons.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ShopEndpoints {

	/** The facility type whose sub-types are the shop categories. */
	static final String SHOPS = "2";
	/** Recommendations: id, name, last change, address of their page. */
	static final String[][] RECOMMENDS = { { "1", "云购票", "2024-05-06 09:30:00", "http://app.transit.example/ebuy" },
			{ "2", "失物招领", "2024-03-01 09:00:00", "http://app.transit.example/lost" },
			{ "3", "车站商铺", "2024-04-15 10:30:00", "" }, { "4", "出行指南", "2024-02-20 08:00:00", "http://app.transit.example/guide" },
			{ "5", "乘客守则", "2024-01-10 08:00:00", "http://app.transit.example/rules" } };

	private final ReplacementServer server;

	ShopEndpoints(ReplacementServer server) {
		this.server = server;
		server.on("getAllShopType", this::getAllShopType);
		server.on("getShopActivity", this::getShopActivity);
		server.on("getRecommend", this::getRecommend);
		for (String[] recommend : RECOMMENDS) {
			server.image(icon(recommend[0]), 96, 96);
		}
	}

	private static String icon(String rid) {
		return "/SHSubway/upload/recommend/recommend_" + rid + ".png";
	}

	/** The shop categories: content [{stid, name, updatetime}]. */
	private String getAllShopType(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (Map<String, String> type : server.network.rows("t_facilityType")) {
			if (SHOPS.equals(type.get("parentid"))) {
				content.put(new JSONObject().put("stid", Integer.parseInt(type.get("ftid"))).put("name", type.get("name"))
						.put("updatetime", type.get("updatetime")));
			}
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** The promotions running today of the category in the path (".../getShopActivity/21"); "" for none. */
	private String getShopActivity(Map<String, String> params, String body) throws Exception {
		JSONArray all = new JSONObject((String) server.endpoint("getAllShopActivity").answer(params, body))
				.getJSONArray("content");
		JSONArray content = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("stid").equals(params.get("path"))) {
				content.put(all.getJSONObject(i));
			}
		}
		return ReplacementServer.status(0).put("content", content.length() == 0 ? "" : content).toString();
	}

	/** The recommendations, newest first: content [{rid, name, icon, updatetime, androidurl, iphoneurl}]. */
	private String getRecommend(Map<String, String> params, String body) throws Exception {
		List<String[]> recommends = new ArrayList<String[]>(Arrays.asList(RECOMMENDS));
		recommends.sort((a, b) -> b[2].compareTo(a[2]));
		JSONArray content = new JSONArray();
		for (String[] recommend : recommends) {
			content.put(new JSONObject().put("rid", Integer.parseInt(recommend[0])).put("name", recommend[1])
					.put("icon", icon(recommend[0])).put("updatetime", recommend[2]).put("androidurl", recommend[3])
					.put("iphoneurl", recommend[3]));
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}
}
