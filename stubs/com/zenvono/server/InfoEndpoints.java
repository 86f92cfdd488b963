/*
 * Part of the replacement of the app's servers (see ReplacementServer): the information
 * endpoints - home screen (banner, shortcuts, operator message, app version), station detail and
 * images, line legends, operating notices, news posts, transit card, feedback mail, surveys, shop
 * promotions, the question robot and the small web pages and images these name. Each answer is
 * made from the server's own small tables below, the network data (NetworkData) and the
 * request's parameters; feedback messages are kept in memory.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class InfoEndpoints {

	/** Key of the banner and station-detail service (the app's util.AesUtils). */
	static final String DETAIL_KEY = "PLACEHOLDER_KEY1";

	/** Banners: id, name, seconds shown, sort. */
	static final String[][] BANNERS = { { "1", "文明乘车 从我做起", "5", "2" }, { "2", "云购票 扫码取票", "4", "1" },
			{ "3", "高峰时段 错峰出行", "6", "3" } };
	/** Home shortcuts: id, name, last change, text of their page. */
	static final String[][] FLOAT_WINDOWS = {
			{ "1", "出行指南", "2024-03-01 09:00:00", "规划路线、查询首末班车与换乘信息。" },
			{ "2", "失物招领", "2024-03-01 09:00:00", "遗失物品请联系车站服务中心，招领期限为7日。" },
			{ "3", "无障碍服务", "2024-04-15 10:30:00", "各站无障碍电梯位置见车站信息页。" },
			{ "4", "乘客守则", "2024-02-20 08:00:00", "请勿携带易燃易爆物品进站，先下后上。" } };
	/** App releases: version code, version name, update type (1 download, 2 browser), notes. */
	static final String[][] VERSIONS = { { "239", "4.77", "1", "修复线路图显示问题" },
			{ "240", "4.78", "1", "新增云购票" }, { "241", "4.79", "1", "优化到站信息" } };
	/** Operating notices of the past: id, time, title, text. */
	static final String[][] NOTICES = {
			{ "95", "2023-10-01 06:00:00", "国庆假期运营安排", "10月1日至7日各线路按节假日时刻表运营。" },
			{ "96", "2023-12-31 20:00:00", "跨年夜延时运营", "12月31日各线路末班车延后至次日凌晨1:00。" },
			{ "97", "2024-01-15 09:00:00", "11号线嘉定北支线调整", "工作日平峰时段嘉定北支线行车间隔调整为10分钟。" },
			{ "98", "2024-02-09 06:00:00", "春节运营安排", "除夕末班车提前至22:00，初一起恢复正常。" },
			{ "99", "2024-03-20 07:00:00", "4号线设备检修", "周末早间4号线部分区段限速运行。" },
			{ "100", "2024-04-04 06:00:00", "清明节运营安排", "清明期间各线路按周末时刻表运营。" },
			{ "101", "2024-05-01 06:00:00", "五一假期运营安排", "假期间各线路延长运营30分钟。" },
			{ "102", "2024-06-10 07:00:00", "16号线大站车调整", "工作日早晚高峰开行大站车，仅停靠龙阳路、罗山路、临港大道、滴水湖。" },
			{ "103", "2024-09-01 05:30:00", "2号线广兰路站折返", "21:30以后部分列车在广兰路站终到。" } };
	/** News posts: id, time, text, reposts, comments, likes, with a picture ("1") or not. */
	static final String[][] NEWS = {
			{ "4001", "2024-03-02 08:10:00", "早高峰请错峰出行，人民广场站客流较大。", "12", "3", "40", "1" },
			{ "4002", "2024-03-05 18:30:00", "云购票功能上线，可在App内购买单程票、一日票和三日票。", "30", "8", "95", "1" },
			{ "4003", "2024-03-09 09:00:00", "周末11号线嘉定北支线全天运营。", "5", "1", "12", "0" },
			{ "4004", "2024-03-12 07:45:00", "4号线内、外圈列车均在宜山路站始发终到。", "7", "2", "20", "0" },
			{ "4005", "2024-03-15 12:00:00", "失物招领：请到车站服务中心认领。", "2", "0", "6", "0" },
			{ "4006", "2024-03-20 17:20:00", "晚高峰16号线开行大站车。", "9", "4", "31", "1" },
			{ "4007", "2024-03-28 10:00:00", "清明期间各线路按周末时刻表运营。", "15", "6", "50", "0" } };
	/** Surveys: id, title, first and last day. */
	static final String[][] SURVEYS = { { "1", "乘客满意度调查", "2024-01-01", "2035-12-31" },
			{ "2", "车站卫生间使用调查", "2024-03-01", "2024-06-30" }, { "3", "云购票使用体验调查", "2024-05-01", "2035-12-31" } };
	/** Shop promotions: id, the shop (t_facility fid), title, telephone, first and last day. */
	static final String[][] PROMOTIONS = { { "1", "2", "早餐套餐八折", "021-60000002", "2024-01-01", "2035-12-31" },
			{ "2", "7", "咖啡第二杯半价", "021-60000007", "2024-01-01", "2035-12-31" },
			{ "3", "10", "面包买二送一", "021-60000010", "2024-01-01", "2024-02-28" },
			{ "4", "22", "会员积分双倍", "021-60000022", "2024-02-01", "2035-12-31" } };
	/** The robot's answers: keywords (comma-separated), answer. */
	static final String[][] ANSWERS = { { "首班,末班,运营时间", "各线路首班车约5:30，末班车约22:30至23:50，各站时间请在车站信息中查询。" },
			{ "票价,多少钱", "起步价3元可乘6站，之后每5站加1元。" },
			{ "一日票,三日票", "一日票18元、三日票45元，可在App云购票中购买。" },
			{ "失物,丢了", "遗失物品请联系车站服务中心，或拨打服务热线。" }, { "你好,您好", "您好，我是地铁小助手，请问有什么可以帮您？" } };
	/** The robot's articles: id, keywords, title, text. */
	static final String[][] ARTICLES = { { "1", "无障碍,轮椅,电梯", "无障碍出行指南", "各站无障碍电梯位置见车站信息页，工作人员可提供协助。" },
			{ "2", "购票,买票,云购票", "云购票使用说明", "在App中选择起终点和票种，支付后到车站云购票机扫码取票。" } };
	/** The transit card information picture. */
	static final String CARD_IMAGE = "/SHSubway/upload/card/transport_card.png";

	private final ReplacementServer server;
	private final NetworkData data;
	/** The releases: those of VERSIONS and those published since. */
	final List<String[]> versions = new CopyOnWriteArrayList<String[]>();

	InfoEndpoints(ReplacementServer server) throws Exception {
		this.server = server;
		this.data = server.network;
		server.on("getBannerImages", this::getBannerImages);
		server.on("getFloatWindows", this::getFloatWindows);
		server.on("getMetroMsg", this::getMetroMsg);
		server.on("getAppVersion", this::getAppVersion);
		server.on("getStationDetail", this::getStationDetail);
		server.on("getStinfoImg", this::getStinfoImg);
		server.on("getLineCrossImgByLineid", this::getLineCrossImgByLineid);
		server.on("getNoticeByPageNum", this::getNoticeByPageNum);
		server.on("appnews!toNewsListForApp", this::toNewsListForApp);
		server.on("getTransportationCard", this::getTransportationCard);
		server.on("sendMail", this::sendMail);
		server.on("getSurveyList", this::getSurveyList);
		server.on("getAllShopActivity", this::getAllShopActivity);
		server.on("ask.action", this::ask);
		server.on("article.action", this::article);
		server.on("page", this::page);
		// the pages of the app's other sites, by their host (passenger flow, club) or path (the rules)
		server.on("flowserver.example", this::flowPage);
		server.on("1650.htm", (params, body) -> html(FLOAT_WINDOWS[3][1], FLOAT_WINDOWS[3][3]));
		server.on("www.transit-community.example", (params, body) -> html("交通俱乐部", "乘客交流与活动信息。"));
		// the images and the update package the answers name
		for (String[] banner : BANNERS) {
			server.image(bannerUrl(banner[0]), 640, 240);
		}
		for (String[] window : FLOAT_WINDOWS) {
			server.image("/SHSubway/upload/float/float_" + window[0] + ".png", 96, 96);
		}
		for (String[] version : VERSIONS) {
			publish(version);
		}
		for (Map<String, String> station : data.stations.values()) {
			server.image("/SHSubway/upload/stinfo/" + station.get("stat_pic"), 400, 300);
			server.image("/skin/zct/" + station.get("stat_id") + ".jpg", 400, 300);
			server.image("/skin/zct/" + station.get("stat_id") + "-B2.jpg", 400, 300);
		}
		for (Map<String, String> line : data.rows("metro_lines")) {
			server.image(crossUrl(line.get("line_id")), 600, 200);
		}
		for (Map<String, String> type : data.rows("t_facilityType")) {
			server.image(type.get("icon"), 48, 48);
		}
		for (String[] post : NEWS) {
			if ("1".equals(post[6])) {
				server.image("/SubwayConsole/upload/news/thumbnail/" + post[0] + ".png", 120, 90);
				server.image("/SubwayConsole/upload/news/bmiddle/" + post[0] + ".png", 440, 330);
				server.image("/SubwayConsole/upload/news/large/" + post[0] + ".png", 800, 600);
			}
		}
		server.image("/SubwayConsole/upload/news/avatar.png", 50, 50);
		server.image(CARD_IMAGE, 640, 400);
		for (String[] survey : SURVEYS) {
			server.image("/SHSubway/upload/survey/survey_" + survey[0] + ".png", 200, 120);
		}
		for (String[] promotion : PROMOTIONS) {
			server.image("/SHSubway/upload/shop/shop_" + promotion[0] + ".png", 160, 120);
		}
		for (String[] article : ARTICLES) {
			server.image("/robot/app/shsubwayzs/pic/article_" + article[0] + ".png", 200, 120);
		}
	}

	static String bannerUrl(String id) {
		return "/juntech-gfzn/upload/banner/banner_" + id + ".png";
	}

	/** Adds a release (version code, version name, update type, notes) and serves its package. */
	void publish(String[] version) {
		versions.add(version);
		server.file(packageUrl(version), packageBytes(version));
	}

	static String crossUrl(String lineId) {
		return "/SHSubway/upload/linecross/line_" + lineId + ".png";
	}

	static String packageUrl(String[] version) {
		return "/SHSubway/download/zenvono_" + version[1] + ".apk";
	}

	/** The update package's bytes: the release's record, repeated to a few kilobytes. */
	static byte[] packageBytes(String[] version) {
		String record = "zenvono " + version[1] + " (" + version[0] + "): " + version[3] + "\n";
		return String.join("", Collections.nCopies(4096 / record.length() + 1, record))
				.getBytes(StandardCharsets.UTF_8);
	}

	private static String[] find(String[][] table, String id) {
		for (String[] row : table) {
			if (row[0].equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** Page p (from 1) of n items each of a list. */
	private static <T> List<T> page(List<T> list, String pageNum, int n) {
		int p = pageNum == null || !pageNum.trim().matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(pageNum.trim()));
		return list.subList(Math.min(list.size(), (p - 1) * n), Math.min(list.size(), p * n));
	}

	private static boolean current(String first, String last) {
		String today = ReplacementServer.today();
		return first.compareTo(today) <= 0 && last.compareTo(today) >= 0;
	}

	/** Banner pictures by sort, as {"code":200,"data": AES text of [{id,imgName,delay,imgUrl,sort}]}. */
	private String getBannerImages(Map<String, String> params, String body) throws Exception {
		List<String[]> banners = new ArrayList<String[]>(Arrays.asList(BANNERS));
		banners.sort((a, b) -> Integer.parseInt(a[3]) - Integer.parseInt(b[3]));
		JSONArray list = new JSONArray();
		for (String[] banner : banners) {
			list.put(new JSONObject().put("id", banner[0]).put("imgName", banner[1]).put("delay", banner[2])
					.put("imgUrl", bannerUrl(banner[0])).put("sort", banner[3]));
		}
		return new JSONObject().put("code", 200).put("msg", "success")
				.put("data", ReplacementServer.aes(list.toString(), DETAIL_KEY)).toString();
	}

	private String getFloatWindows(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (String[] window : FLOAT_WINDOWS) {
			content.put(new JSONObject().put("id", window[0]).put("name", window[1]).put("updatetime", window[2])
					.put("icon", "/SHSubway/upload/float/float_" + window[0] + ".png")
					.put("url", "http://appserver.example:8080/SHSubway/page?kind=float&id=" + window[0]));
		}
		return ReplacementServer.status("0").put("content", content).toString();
	}

	/** The operator's message: today's disruptions of the service status, or that all runs normally. */
	private String getMetroMsg(Map<String, String> params, String body) throws Exception {
		StringBuilder msg = new StringBuilder();
		for (NetworkData.Notice notice : data.notices) {
			if ("2".equals(notice.type) || "3".equals(notice.type)) {
				msg.append(msg.length() == 0 ? "" : "；").append(notice.memo(data));
			}
		}
		return ReplacementServer.status("0")
				.put("metorMsg", msg.length() == 0 ? "今日全网运营正常" : "运营提示：" + msg).toString();
	}

	/**
	 * The latest release: {md5 of its package, versionCode, versionName, type, url}; the url is
	 * the package's path for a download (type 1), its full address for the browser (type 2).
	 */
	private String getAppVersion(Map<String, String> params, String body) throws Exception {
		String[] latest = versions.get(0);
		for (String[] version : versions) {
			if (Integer.parseInt(version[0]) > Integer.parseInt(latest[0])) {
				latest = version;
			}
		}
		return ReplacementServer.status("0").put("content", new JSONObject()
				.put("md5", ReplacementServer.md5(packageBytes(latest))).put("versionCode", Integer.parseInt(latest[0]))
				.put("versionName", latest[1]).put("type", Integer.parseInt(latest[2]))
				.put("url", ("2".equals(latest[2]) ? "http://appserver.example:8080" : "") + packageUrl(latest)))
				.toString();
	}

	/**
	 * Detail of a station (statId, AES text): for the station on all of its lines - entrances,
	 * first and last trains (t_metro_first_end), service patterns (regu_run), toilets and lifts
	 * per line, shops and services (t_facility), notices of other lines, of its lines and of the
	 * station (t_metro_message); {"code":200,"data": AES text}.
	 */
	private String getStationDetail(Map<String, String> params, String body) throws Exception {
		String id = null;
		try {
			id = data.id(ReplacementServer.unaes(params.get("statId"), DETAIL_KEY));
		} catch (Exception e) {
			// not the service's cipher text
		}
		if (id == null) {
			return new JSONObject().put("code", 404).put("msg", "no such station").toString();
		}
		Map<String, String> station = data.stations.get(id);
		List<String> ids = data.sameName(id);
		List<String> lines = new ArrayList<String>();
		for (String each : ids) {
			lines.add(data.lineOf.get(each));
		}
		JSONArray runs = new JSONArray();
		for (Map<String, String> row : data.rows("t_metro_first_end")) {
			if (ids.contains(row.get("stat_id"))) {
				String from = row.get("stat_start_id");
				runs.put(new JSONObject().put("lineId", row.get("line_id")).put("lineName", lineName(row.get("line_id")))
						.put("statId", from).put("statName", from.equals(row.get("stat_id")) ? "" : data.name(from))
						.put("statEndId", row.get("stat_end_id")).put("statEndName", data.name(row.get("stat_end_id")))
						.put("firstRun", row.get("first_run")).put("endRun", row.get("end_run"))
						.put("extendRun", row.get("extend_run") == null ? "" : row.get("extend_run")));
			}
		}
		JSONArray regus = new JSONArray();
		for (Map<String, String> row : data.rows("regu_run")) {
			if (ids.contains(row.get("stat_id"))) {
				regus.put(new JSONObject().put("lineId", row.get("line_id")).put("lineName", lineName(row.get("line_id")))
						.put("statName", data.name(row.get("stat_id"))).put("statEndId", row.get("stat_end_id"))
						.put("statEndName", data.name(row.get("stat_end_id"))).put("runTime", row.get("run_time"))
						.put("weekTitle", row.get("weektitle")).put("weekType", "双休日".equals(row.get("weektitle")) ? "1" : "0")
						.put("statInout", names(row.get("stat_inout"))).put("statInOnly", names(row.get("stat_in_only")))
						.put("statOutOnly", names(row.get("stat_out_only"))));
			}
		}
		JSONArray toilets = new JSONArray(), lifts = new JSONArray();
		for (String each : ids) {
			Map<String, String> platform = data.stations.get(each);
			String line = data.lineOf.get(each);
			String lift = platform.get("elevator") == null ? "" : platform.get("elevator");
			if (platform.get("toilet_position") != null && !platform.get("toilet_position").isEmpty()) {
				String area = "1".equals(platform.get("toilet_inside")) ? "费区内" : "费区外";
				String liftArea = lift.contains("站厅至站台") && lift.contains("地面") ? "费区内/外"
						: lift.contains("站厅至站台") ? "费区内" : lift.isEmpty() ? "" : "费区外";
				toilets.put(new JSONObject().put("lineId", line).put("list", new JSONArray().put(new JSONObject()
						.put("toiletPosition", platform.get("toilet_position")).put("toiletIcon", area)
						.put("barrierFreeIcon", liftArea).put("lineId", line))));
			}
			JSONArray list = new JSONArray();
			for (String position : lift.split(",")) {
				if (!position.isEmpty()) {
					list.put(new JSONObject().put("seqId", String.valueOf(list.length() + 1))
							.put("barrierfreeType", "号无障碍电梯").put("barrierfreePosition", position).put("lineId", line));
				}
			}
			if (list.length() > 0) {
				lifts.put(new JSONObject().put("lineId", line).put("list", list));
			}
		}
		JSONArray business = new JSONArray();
		for (Map<String, String> facility : data.rows("t_facility")) {
			if (Integer.parseInt(facility.get("statId")) == Integer.parseInt(id) && !parentOf(facility.get("ftid")).equals("1")) {
				business.put(new JSONObject().put("facilityType", facility.get("name"))
						.put("facilityInfo", facility.get("description")));
			}
		}
		JSONArray allNotices = new JSONArray(), lineNotices = new JSONArray(), stationNotices = new JSONArray();
		for (NetworkData.Notice notice : data.notices) {
			(lines.contains(notice.line) ? lineNotices : allNotices).put(new JSONObject().put("content", notice.memo(data)));
		}
		for (Map<String, String> content : data.rows("t_station_content")) {
			Map<String, String> message = message(content.get("contentid"));
			if (ids.contains(data.id(content.get("stationid"))) && message != null && "0".equals(message.get("status"))) {
				stationNotices.put(new JSONObject().put("content", message.get("content")));
			}
		}
		JSONObject detail = new JSONObject().put("entranceInfo", station.get("entrance_info")).put("runList", runs)
				.put("reguList", regus).put("toiletList", toilets).put("barrierFreeList", lifts)
				.put("businessFacilityList", business).put("allNoticeArray", allNotices)
				.put("lineNoticeArray", lineNotices).put("stationNoticeArray", stationNotices);
		return new JSONObject().put("code", 200).put("msg", "success")
				.put("data", ReplacementServer.aes(detail.toString(), DETAIL_KEY)).toString();
	}

	private String lineName(String lineId) {
		for (Map<String, String> row : data.rows("metro_lines")) {
			if (row.get("line_id").equals(lineId)) {
				return row.get("name_cn");
			}
		}
		return lineId + "号线";
	}

	/** The names of a comma-separated list of station ids, joined by 、. */
	private String names(String ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (!id.isEmpty()) {
				names.add(data.name(id));
			}
		}
		return String.join("、", names);
	}

	private String parentOf(String ftid) {
		for (Map<String, String> type : data.rows("t_facilityType")) {
			if (type.get("ftid").equals(ftid)) {
				return type.get("parentid");
			}
		}
		return "";
	}

	private Map<String, String> message(String id) {
		for (Map<String, String> row : data.rows("t_metro_message")) {
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** The picture of a station (stationId): {"status":"0","content":{"imgUrl"}}. */
	private String getStinfoImg(Map<String, String> params, String body) throws Exception {
		String id = data.id(params.get("stationId"));
		if (id == null) {
			return ReplacementServer.failure("errMsg", "没有该车站");
		}
		return ReplacementServer.status("0").put("content", new JSONObject()
				.put("imgUrl", "/SHSubway/upload/stinfo/" + data.stations.get(id).get("stat_pic"))).toString();
	}

	/** The legend picture of a line (lineid): content [{id,lineid,linename,crossimg,updatetime}]. */
	private String getLineCrossImgByLineid(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (Map<String, String> line : data.rows("metro_lines")) {
			if (line.get("line_id").equals(params.get("lineid"))) {
				content.put(new JSONObject().put("id", "line" + line.get("line_id")).put("lineid", line.get("line_id"))
						.put("linename", line.get("name_cn")).put("crossimg", crossUrl(line.get("line_id")))
						.put("updatetime", "2024-01-01 08:00:00"));
			}
		}
		if (content.length() == 0) {
			return ReplacementServer.failure("errMsg", "没有该线路");
		}
		return ReplacementServer.status("0").put("content", content).toString();
	}

	/**
	 * Operating notices (type 1), newest first, 10 a page (pageNum): today's notices of the
	 * service status, then the past ones; content [{id,createtime,title,content}].
	 */
	private String getNoticeByPageNum(Map<String, String> params, String body) throws Exception {
		if (!"1".equals(params.get("type"))) {
			return ReplacementServer.status(1).put("errMsg", "没有该类型的公告").toString();
		}
		List<JSONObject> notices = new ArrayList<JSONObject>();
		for (int i = 0; i < data.notices.size(); i++) {
			NetworkData.Notice notice = data.notices.get(i);
			String title = notice.line + "号线" + ("3".equals(notice.type) ? "暂停运营" : "2".equals(notice.type) ? "运营延误" : "运营提示");
			notices.add(new JSONObject().put("id", "tos" + (i + 1)).put("createtime", ReplacementServer.today() + " 00:00:00")
					.put("title", title).put("content", notice.memo(data)));
		}
		for (String[] notice : NOTICES) {
			notices.add(new JSONObject().put("id", notice[0]).put("createtime", notice[1]).put("title", notice[2])
					.put("content", notice[3]));
		}
		notices.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
		return ReplacementServer.status(0).put("content", new JSONArray(page(notices, params.get("pageNum"), 10)))
				.toString();
	}

	/** News posts, newest first, 5 a page (pageNum): {"statuses":[...], "total_number"}. */
	private String toNewsListForApp(Map<String, String> params, String body) throws Exception {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat out = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		List<String[]> posts = new ArrayList<String[]>(Arrays.asList(NEWS));
		posts.sort((a, b) -> b[1].compareTo(a[1]));
		String host = "http://app.metro.example:8080";
		JSONObject user = new JSONObject().put("id", "1000").put("name", "地铁运营").put("screen_name", "地铁运营")
				.put("profile_image_url", host + "/SubwayConsole/upload/news/avatar.png");
		JSONArray statuses = new JSONArray();
		for (String[] post : page(posts, params.get("pageNum"), 5)) {
			JSONObject status = new JSONObject().put("id", post[0]).put("created_at", out.format(in.parse(post[1])))
					.put("text", post[2]).put("source", "地铁App").put("reposts_count", Integer.parseInt(post[3]))
					.put("comments_count", Integer.parseInt(post[4])).put("attitudes_count", Integer.parseInt(post[5]))
					.put("user", user).put("pic_urls", new JSONArray());
			if ("1".equals(post[6])) {
				String thumbnail = host + "/SubwayConsole/upload/news/thumbnail/" + post[0] + ".png";
				status.put("thumbnail_pic", thumbnail).put("bmiddle_pic", thumbnail.replace("thumbnail", "bmiddle"))
						.put("pic_urls", new JSONArray().put(new JSONObject().put("thumbnail_pic", thumbnail)));
			}
			statuses.put(status);
		}
		return new JSONObject().put("statuses", statuses).put("total_number", posts.size()).toString();
	}

	private String getTransportationCard(Map<String, String> params, String body) throws Exception {
		return ReplacementServer.status(0).put("content", new JSONObject().put("image", CARD_IMAGE)).toString();
	}

	/**
	 * Keeps a feedback message (content: Base64 of its UTF-8 text, whose last line the app adds:
	 * "本条来自<platform>") and answers its number; a message with no text of its own is refused.
	 */
	private String sendMail(Map<String, String> params, String body) throws Exception {
		String text;
		try {
			text = new String(java.util.Base64.getDecoder().decode(params.getOrDefault("content", "").trim()),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return ReplacementServer.failure("content", "反馈内容无法读取");
		}
		if (text.replaceAll("\\n本条来自\\S*$", "").trim().isEmpty()) {
			return ReplacementServer.failure("content", "反馈内容不能为空");
		}
		List<String> mails = server.mails;
		synchronized (mails) {
			mails.add(text);
			return ReplacementServer.status("0").put("content", "感谢您的反馈，编号" + mails.size()).toString();
		}
	}

	/** The surveys open today: content [{title,image,location,start_date,end_date}]. */
	private String getSurveyList(Map<String, String> params, String body) throws Exception {
		String host = "http://app.transit.example:8080";
		JSONArray content = new JSONArray();
		for (String[] survey : SURVEYS) {
			if (current(survey[2], survey[3])) {
				content.put(new JSONObject().put("title", survey[1]).put("start_date", survey[2]).put("end_date", survey[3])
						.put("image", host + "/SHSubway/upload/survey/survey_" + survey[0] + ".png")
						.put("location", host + "/SHSubway/page?kind=survey&id=" + survey[0]));
			}
		}
		return ReplacementServer.status("0").put("content", content).toString();
	}

	/** The shop promotions running today, with their shop (t_facility) and its station. */
	private String getAllShopActivity(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (String[] promotion : PROMOTIONS) {
			Map<String, String> shop = null;
			for (Map<String, String> facility : data.rows("t_facility")) {
				if (facility.get("fid").equals(promotion[1])) {
					shop = facility;
				}
			}
			String statId = shop == null ? null : data.id(shop.get("statId"));
			if (statId == null || !current(promotion[4], promotion[5])) {
				continue;
			}
			String line = data.lineOf.get(statId);
			content.put(new JSONObject().put("smid", promotion[0]).put("title", promotion[2])
					.put("shopname", shop.get("name") + "（" + shop.get("stationname") + "站）")
					.put("address", shop.get("stationname") + "站" + shop.get("description")).put("tel", promotion[3])
					.put("statid", statId).put("lineid", line.length() == 1 ? "0" + line : line).put("stid", shop.get("ftid"))
					.put("stationname", shop.get("stationname")).put("begintime", promotion[4]).put("endtime", promotion[5])
					.put("imageUrl", "/SHSubway/upload/shop/shop_" + promotion[0] + ".png")
					.put("linkUrl", "/SHSubway/page?kind=shop&id=" + promotion[0]));
		}
		return ReplacementServer.status("0").put("content", content).toString();
	}

	/**
	 * The robot (question): the first answer or article whose keyword the question holds, as XML
	 * <Content>; an article as two <Arg>, the first the address of its XML; else one <Arg> that
	 * names what can be asked.
	 */
	private String ask(Map<String, String> params, String body) throws Exception {
		String question = params.get("question") == null ? "" : params.get("question");
		for (String[] answer : ANSWERS) {
			if (matches(question, answer[0])) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Content>" + xml(answer[1])
						+ "</Content></Response>";
			}
		}
		for (String[] article : ARTICLES) {
			if (matches(question, article[1])) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Command><Name>article</Name>"
						+ "<Arg>http://robot.example/robot/article.action?id=" + article[0]
						+ "</Arg><Arg>" + xml(article[2]) + "</Arg></Command></Response>";
			}
		}
		List<String> topics = new ArrayList<String>();
		for (String[] answer : ANSWERS) {
			topics.add(answer[0].split(",")[0]);
		}
		for (String[] article : ARTICLES) {
			topics.add(article[1].split(",")[0]);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Command><Arg>"
				+ xml("抱歉，我还不会回答这个问题。您可以问我：" + String.join("、", topics)) + "</Arg></Command></Response>";
	}

	private static boolean matches(String question, String keywords) {
		for (String keyword : keywords.split(",")) {
			if (question.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An article of the robot (id): <Title>, <Url> of its page, <PicUrl> under the robot's address. */
	private String article(Map<String, String> params, String body) throws Exception {
		String[] article = find(ARTICLES, params.get("id"));
		if (article == null) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Article/>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Article><Title>" + xml(article[2]) + "</Title><Url>"
				+ xml("http://robot.example/robot/page?kind=article&id=" + article[0])
				+ "</Url><PicUrl>pic/article_" + article[0] + ".png</PicUrl></Article>";
	}

	/** The small web page of a shortcut, survey, shop promotion or robot article (kind, id). */
	private String page(Map<String, String> params, String body) throws Exception {
		String kind = params.get("kind"), id = params.get("id");
		String title = null, text = null;
		String[] row;
		if ("float".equals(kind) && (row = find(FLOAT_WINDOWS, id)) != null) {
			title = row[1];
			text = row[3];
		} else if ("survey".equals(kind) && (row = find(SURVEYS, id)) != null) {
			title = row[1];
			text = "调查时间：" + row[2] + " 至 " + row[3];
		} else if ("shop".equals(kind) && (row = find(PROMOTIONS, id)) != null) {
			title = row[2];
			text = "活动时间：" + row[4] + " 至 " + row[5] + "，电话 " + row[3];
		} else if ("article".equals(kind) && (row = find(ARTICLES, id)) != null) {
			title = row[2];
			text = row[3];
		}
		if (title == null) {
			return "<html><body><p>没有该页面</p></body></html>";
		}
		return html(title, text);
	}

	/** A plain page: its title, and a paragraph of each text. */
	private static String html(String title, String... texts) {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + xml(title)
				+ "</title></head><body><h1>" + xml(title) + "</h1>");
		for (String text : texts) {
			page.append("<p>").append(xml(text)).append("</p>");
		}
		return page.append("</body></html>").toString();
	}

	/** The passenger-flow page: per line of the network, its crowding notices, or normal flow. */
	private String flowPage(Map<String, String> params, String body) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Map<String, String> line : data.rows("metro_lines")) {
			String flow = "客流正常";
			for (NetworkData.Notice notice : data.notices) {
				if ("1".equals(notice.type) && notice.line.equals(line.get("line_id"))) {
					flow = notice.memo(data);
				}
			}
			texts.add(line.get("name_cn") + "：" + flow);
		}
		return html("客流状态", texts.toArray(new String[0]));
	}
}
