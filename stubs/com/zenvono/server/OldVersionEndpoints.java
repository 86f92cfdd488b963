/*
 * Part of the replacement of the app's servers (see ReplacementServer): the endpoints of the older
 * version's screens - the offline station pictures per line (getAllLineLastUpdatetime,
 * getStatImageByLineUpTime, getStationImageByName and the picture package of each station, also
 * read by the station floor-plan screens) and the deals near a station (find_deals, their pictures
 * and pages), and the data updates (getUpdateVersion with the packages it names, getUpdateTable and
 * getUpdateTableData over the facility tables of the data, getAllFacility with every facility and getFacilityType
 * with every facility type). The picture package of a station is a zip that the server builds from the network
 * data: a floor plan of its concourse and one of its platform on each of its lines (ASCII entry
 * names, as the app unpacks them), as plain placeholder pictures. The deals are the server's own
 * small table, placed at a distance from a station of the data and answered by their distance
 * from the requested place. The database package is the zipped offline database that the build
 * makes from the data's SQL text (target/assets/subway.sqlite.zip); the network-map package holds
 * the map's tiles (cn_ and en_ row_column.gif, 5 rows by 7 columns) as placeholder pictures.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class OldVersionEndpoints {

	/** Lines whose station pictures the server has, with the time they last changed (line 16 has none). */
	static final String[][] PICTURE_LINES = { { "1", "2024-03-01 09:00:00" }, { "2", "2024-03-05 10:00:00" },
			{ "4", "2024-02-20 08:30:00" }, { "10", "2024-04-01 09:00:00" }, { "11", "2024-03-15 14:00:00" } };
	/** Deals: id, category, title, the station it is near, metres north and east of it, first and last day. */
	static final String[][] DEALS = { { "1", "美食", "双人简餐套餐", "0102", "120", "80", "2024-03-01", "2035-12-31" },
			{ "2", "美食", "招牌面馆单人套餐", "0102", "-300", "450", "2024-03-01", "2035-12-31" },
			{ "3", "美食", "甜品下午茶", "0103", "200", "-100", "2024-04-01", "2035-12-31" },
			{ "4", "电影", "双人观影套票", "0102", "400", "-250", "2024-02-01", "2035-12-31" },
			{ "5", "休闲娱乐", "桌游馆畅玩三小时", "0102", "-150", "-150", "2024-03-10", "2035-12-31" },
			{ "6", "生活服务", "洗衣单件特价", "0103", "90", "60", "2024-01-15", "2035-12-31" },
			{ "7", "丽人", "美甲单色", "0102", "2500", "0", "2024-03-01", "2035-12-31" } };
	/** Releases of the data packages: name as the app knows it, version, path of the package. */
	static final String[][] DATA_RELEASES = { { "android图片压缩包", "4.80", "/SHSubway/download/fullnet_4.80.zip" },
			{ "数据库压缩包", "4.81", "/SHSubway/download/subway_4.81.zip" } };
	static final String DATABASE_ZIP = "target/assets/subway.sqlite.zip";
	/** Deals are answered within this distance (metres) of the requested place. */
	static final int RADIUS = 1000;

	private final NetworkData data;
	private final int tilesSize;
	/** Picture package of each station name: its path, its time and its size in bytes. */
	private final Map<String, String[]> packages = new LinkedHashMap<String, String[]>();

	OldVersionEndpoints(ReplacementServer server) throws Exception {
		this.data = server.network;
		server.on("getAllLineLastUpdatetime", this::getAllLineLastUpdatetime);
		server.on("getStatImageByLineUpTime", this::getStatImageByLineUpTime);
		server.on("getStationImageByName", this::getStationImageByName);
		server.on("find_deals", this::findDeals);
		server.on("dealpage", this::dealPage);
		server.on("getUpdateVersion", this::getUpdateVersion);
		server.on("getUpdateTable", this::getUpdateTable);
		server.on("getUpdateTableData", this::getUpdateTableData);
		server.on("getAllFacility", this::getAllFacility);
		server.on("getFacilityType", this::getFacilityType);
		byte[] tiles = tiles();
		tilesSize = tiles.length;
		server.file(DATA_RELEASES[0][2], tiles);
		server.file(DATA_RELEASES[1][2], Files.readAllBytes(Paths.get(DATABASE_ZIP)));
		for (String[] line : PICTURE_LINES) {
			for (String id : stationsOf(line[0])) {
				String name = data.stations.get(id).get("name_cn");
				String[] known = packages.get(name);
				if (known == null || known[1].compareTo(line[1]) < 0) {
					byte[] zip = pictures(id);
					String path = server.file("/SHSubway/upload/offlinepic/" + name + ".zip", zip);
					packages.put(name, new String[] { path, line[1], String.valueOf(zip.length) });
				}
			}
		}
		for (String[] deal : DEALS) {
			server.image(dealImage(deal[0]), 160, 120);
		}
	}

	/** The ids of a line's stations (metro_lines.stations); none for a line the data lacks. */
	private List<String> stationsOf(String line) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> row : data.rows("metro_lines")) {
			if (row.get("line_id").equals(line)) {
				for (String id : row.get("stations").split(",")) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** A station's picture package: the concourse and a platform per line of the station. */
	private byte[] pictures(String id) throws Exception {
		String name = data.stations.get(id).get("name_cn");
		List<String> floors = new ArrayList<String>();
		floors.add("concourse.png");
		for (String line : data.stations.get(id).get("lines").split(",")) {
			floors.add("platform_" + line + ".png");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String floor : floors) {
			// the app takes the entry names as ASCII
			zip.putNextEntry(new ZipEntry(floor));
			zip.write(ReplacementServer.png(320, 240, name + floor));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** Each line with pictures: its last change and the size of its packages ("0KB" for a line without). */
	private String getAllLineLastUpdatetime(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (Map<String, String> row : data.rows("metro_lines")) {
			String time = "";
			long size = 0;
			for (String[] line : PICTURE_LINES) {
				if (line[0].equals(row.get("line_id"))) {
					time = line[1];
					for (String id : stationsOf(line[0])) {
						size += Long.parseLong(packages.get(data.stations.get(id).get("name_cn"))[2]);
					}
				}
			}
			content.put(new JSONObject().put("line", Integer.parseInt(row.get("line_id")))
					.put("lastupdatetime", time).put("size", (size + 1023) / 1024 + "KB"));
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** The line's station pictures changed after updatetime ("0": all of them). */
	private String getStatImageByLineUpTime(Map<String, String> params, String body) throws Exception {
		String since = params.get("updatetime") == null ? "0" : params.get("updatetime");
		JSONArray content = new JSONArray();
		for (String id : stationsOf(String.valueOf(params.get("line")))) {
			String[] pack = packages.get(data.stations.get(id).get("name_cn"));
			if (pack != null && pack[1].compareTo(since) > 0) {
				content.put(new JSONObject().put("icon", pack[0])
						.put("stationname", data.stations.get(id).get("name_cn")).put("updatetime", pack[1]));
			}
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** The picture package of a station by its name; status 1 for a name without pictures. */
	private String getStationImageByName(Map<String, String> params, String body) throws Exception {
		String[] pack = packages.get(params.get("stationname"));
		if (pack == null) {
			return ReplacementServer.failure("errMsg", "no pictures of " + params.get("stationname"));
		}
		return ReplacementServer.status(0).put("icon", pack[0]).put("updatetime", pack[1]).toString();
	}

	/**
	 * Deals of the category within RADIUS metres of the place (latitude, longitude), nearest first,
	 * each with its distance; {"status":"ERROR"} without a place.
	 */
	private String findDeals(Map<String, String> params, String body) throws Exception {
		double lat, lng;
		try {
			lat = Double.parseDouble(params.get("latitude"));
			lng = Double.parseDouble(params.get("longitude"));
		} catch (RuntimeException e) {
			return new JSONObject().put("status", "ERROR").put("error", "latitude and longitude are required")
					.toString();
		}
		List<Object[]> found = new ArrayList<Object[]>();
		for (String[] deal : DEALS) {
			// metro_stations keeps the latitude in its longitude column and the longitude in its latitude column
			Map<String, String> station = data.stations.get(deal[3]);
			double dealLat = Double.parseDouble(station.get("longitude")) + Integer.parseInt(deal[4]) / 111320.0;
			double dealLng = Double.parseDouble(station.get("latitude"))
					+ Integer.parseInt(deal[5]) / (111320.0 * Math.cos(Math.toRadians(dealLat)));
			int distance = (int) Math.round(metres(lat, lng, dealLat, dealLng));
			if (deal[1].equals(params.get("category")) && distance <= RADIUS) {
				found.add(new Object[] { distance, deal });
			}
		}
		found.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
		JSONArray deals = new JSONArray();
		for (Object[] hit : found) {
			String[] deal = (String[]) hit[1];
			deals.put(new JSONObject().put("description", deal[2]).put("s_image_url", "http://deal.example" + dealImage(deal[0]))
					.put("deal_h5_url", "http://deal.example/v1/deal/dealpage?id=" + deal[0])
					.put("publish_date", deal[6]).put("purchase_deadline", deal[7]).put("distance", hit[0]));
		}
		return new JSONObject().put("status", "OK").put("count", deals.length()).put("deals", deals).toString();
	}

	/** The map tiles of both languages. */
	private static byte[] tiles() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String language : new String[] { "cn", "en" }) {
			for (int row = 0; row < 5; row++) {
				for (int column = 0; column < 7; column++) {
					String name = language + "_" + row + "_" + column + ".gif";
					zip.putNextEntry(new ZipEntry(name));
					zip.write(ReplacementServer.png(64, 64, name));
					zip.closeEntry();
				}
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * The newest app release (InfoEndpoints.VERSIONS, its package by full address, which the app
	 * downloads as given) and the data packages (by path, which the app puts after its host), each
	 * with its size.
	 */
	private String getUpdateVersion(Map<String, String> params, String body) throws Exception {
		String[] app = InfoEndpoints.VERSIONS[InfoEndpoints.VERSIONS.length - 1];
		JSONArray content = new JSONArray();
		content.put(new JSONObject().put("versionname", "android版本号").put("versionnumber", app[0])
				.put("url", "http://api.transit-app.example:8080" + InfoEndpoints.packageUrl(app)).put("size", InfoEndpoints.packageBytes(app).length / 1024 + "KB"));
		content.put(release(DATA_RELEASES[0], tilesSize));
		content.put(release(DATA_RELEASES[1], Files.size(Paths.get(DATABASE_ZIP))));
		return ReplacementServer.status(0).put("content", content).toString();
	}

	private static JSONObject release(String[] release, long size) throws Exception {
		return new JSONObject().put("versionname", release[0]).put("versionnumber", release[1]).put("url", release[2])
				.put("size", (size + 1023) / 1024 + "KB");
	}

	/** The facility tables of the data ("facility", "facilityType") with the time of their last change. */
	private String getUpdateTable(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (String table : new String[] { "facility", "facilityType" }) {
			String last = "";
			for (Map<String, String> row : data.rows("t_" + table)) {
				last = updated(row).compareTo(last) > 0 ? updated(row) : last;
			}
			content.put(new JSONObject().put("tablename", table).put("updatetime", last));
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** The rows of the facility table (tablename) changed after updatetime. */
	private String getUpdateTableData(Map<String, String> params, String body) throws Exception {
		String table = params.get("tablename"), since = String.valueOf(params.get("updatetime"));
		if (!"facility".equals(table) && !"facilityType".equals(table)) {
			return ReplacementServer.failure("errMsg", "no table " + table);
		}
		JSONArray content = new JSONArray();
		for (Map<String, String> row : data.rows("t_" + table)) {
			if (updated(row).compareTo(since) > 0) {
				JSONObject json = new JSONObject().put("name", row.get("name")).put("enname", row.get("enname"))
						.put("ftid", Integer.parseInt(row.get("ftid"))).put("deletestate", "1".equals(row.get("deletestate")));
				if ("facility".equals(table)) {
					json.put("fid", Integer.parseInt(row.get("fid"))).put("statid", row.get("statId"))
							.put("description", row.get("description")).put("endescription", row.get("endescription"));
				} else {
					json.put("icon", row.get("icon")).put("parentid", Integer.parseInt(row.get("parentid")));
				}
				content.put(json);
			}
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** Every facility of the data, with its station's four-digit id. */
	private String getAllFacility(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (Map<String, String> row : data.rows("t_facility")) {
			JSONObject json = new JSONObject().put("fid", Integer.parseInt(row.get("fid")))
					.put("statid", data.id(row.get("statId"))).put("stationname", row.get("stationname"))
					.put("ftid", Integer.parseInt(row.get("ftid"))).put("name", row.get("name"))
					.put("enname", row.get("enname")).put("description", row.get("description"))
					.put("endescription", row.get("endescription")).put("deletestate", "1".equals(row.get("deletestate")));
			content.put(json);
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	/** Every facility type of the data. */
	private String getFacilityType(Map<String, String> params, String body) throws Exception {
		JSONArray content = new JSONArray();
		for (Map<String, String> row : data.rows("t_facilityType")) {
			content.put(new JSONObject().put("ftid", Integer.parseInt(row.get("ftid"))).put("name", row.get("name"))
					.put("enname", row.get("enname")).put("icon", row.get("icon"))
					.put("parentid", Integer.parseInt(row.get("parentid"))));
		}
		return ReplacementServer.status(0).put("content", content).toString();
	}

	private static String updated(Map<String, String> row) {
		return row.containsKey("Updatetime") ? row.get("Updatetime") : row.get("updatetime");
	}

	/** The page of a deal. */
	private String dealPage(Map<String, String> params, String body) throws Exception {
		for (String[] deal : DEALS) {
			if (deal[0].equals(params.get("id"))) {
				return "<html><body><h3>" + deal[2] + "</h3><p>" + deal[1] + "，" + data.name(deal[3]) + "站附近，"
						+ deal[6] + " 至 " + deal[7] + "</p></body></html>";
			}
		}
		return "<html><body>no such deal</body></html>";
	}

	private static String dealImage(String id) {
		return "/v1/deal/image/deal_" + id + ".png";
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
