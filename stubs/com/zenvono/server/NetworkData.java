/*
 * Data of the replacement server (see ReplacementServer): the metro network of the app's shipped
 * offline data, read from the same SQL text the build makes subway.sqlite from
 * (src/main/sql/subway.sql), and the server's own service notices. Besides the rows per table it
 * keeps the network as the server's answers need it: the stations, the line of each station, the
 * running times of each route of a line (line_time_u), the track edges between neighbouring
 * stations and the walking edges of the transfer stations (transfer_stat).
 */
package com.zenvono.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NetworkData {

	static final String SQL = "src/main/sql/subway.sql";

	/** A service notice: its line, type (1 notice, 2 delay, 3 suspension) and the two stations. */
	static class Notice {
		final String line, type, from, to;

		Notice(String line, String type, String from, String to) {
			this.line = line;
			this.type = type;
			this.from = from;
			this.to = to;
		}

		String memo(NetworkData data) {
			String between = data.name(from) + (from.equals(to) ? "" : "—" + data.name(to));
			if ("3".equals(type)) {
				return line + "号线 " + between + " 区间暂停运营";
			}
			if ("2".equals(type)) {
				return line + "号线 " + between + " 列车运行延误";
			}
			return line + "号线 " + between + " 客流较大，请有序乘车";
		}
	}

	/** A directed edge: a ride between neighbouring stations of a line, or a walk in a transfer station. */
	static class Edge {
		final String from, to, line;
		final int minutes;
		final boolean walk;

		Edge(String from, String to, String line, int minutes, boolean walk) {
			this.from = from;
			this.to = to;
			this.line = line;
			this.minutes = minutes;
			this.walk = walk;
		}
	}

	/** Rows of each table of the offline data, column name to value. */
	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	/** The server's own service status: a suspension on line 2, a delay on line 1, a notice on line 11. */
	final List<Notice> notices = new ArrayList<Notice>(Arrays.asList(
			new Notice("2", "3", "0246", "0247"),
			new Notice("1", "2", "0102", "0102"),
			new Notice("11", "1", "1158", "1159")));

	/** Stations (metro_stations rows of type 1) by id, in the table's order. */
	final Map<String, Map<String, String>> stations = new LinkedHashMap<String, Map<String, String>>();
	/** Line of each station id (metro_lines.stations). */
	final Map<String, String> lineOf = new HashMap<String, String>();
	/** Routes of the lines (line_time_u: "1", "10-1", ...): station ids in running order, and their minutes. */
	final Map<String, List<String>> routes = new LinkedHashMap<String, List<String>>();
	final Map<String, Map<String, Integer>> routeTimes = new HashMap<String, Map<String, Integer>>();
	/** Edges leaving each station id. */
	final Map<String, List<Edge>> edges = new HashMap<String, List<Edge>>();

	static NetworkData load() throws Exception {
		NetworkData data = new NetworkData();
		for (String line : Files.readAllLines(Paths.get(SQL), StandardCharsets.UTF_8)) {
			if (line.startsWith("INSERT INTO ")) {
				data.insert(line);
			}
		}
		data.index();
		return data;
	}

	List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		return rows == null ? new ArrayList<Map<String, String>>() : rows;
	}

	/** Chinese name of a station id ("0246" or "246"). */
	String name(String statId) {
		for (Map<String, String> station : rows("metro_stations")) {
			if (Integer.parseInt(station.get("stat_id")) == Integer.parseInt(statId)) {
				return station.get("name_cn");
			}
		}
		return statId;
	}

	/** The four-character id of a station id ("246" gives "0246"), or null for no station. */
	String id(String statId) {
		if (statId == null || !statId.trim().matches("\\d{3,4}")) {
			return null;
		}
		String id = statId.trim().length() == 3 ? "0" + statId.trim() : statId.trim();
		return stations.containsKey(id) ? id : null;
	}

	/** The ids of the station (on each of its lines) that has this id's name. */
	List<String> sameName(String id) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> station : stations.values()) {
			if (station.get("name_cn").equals(stations.get(id).get("name_cn"))) {
				ids.add(station.get("stat_id"));
			}
		}
		return ids;
	}

	boolean loop(String line) {
		for (Map<String, String> row : rows("metro_lines")) {
			if (row.get("line_id").equals(line)) {
				return "1".equals(row.get("type"));
			}
		}
		return false;
	}

	/** The route of the line that runs through all the given stations, or null. */
	String route(String line, String... ids) {
		for (String route : routes.keySet()) {
			if (route.equals(line) || route.startsWith(line + "-")) {
				if (routes.get(route).containsAll(Arrays.asList(ids))) {
					return route;
				}
			}
		}
		return null;
	}

	int time(String route, String id) {
		return routeTimes.get(route).get(id);
	}

	/** The line's id for the image and name tables ("10-2" gives "10"). */
	static String lineId(String route) {
		return route.contains("-") ? route.substring(0, route.indexOf('-')) : route;
	}

	/** Seconds after midnight of "HH:mm" or "H:mm:ss"; hours before 4 count as the next day. */
	static int seconds(String time) {
		String[] parts = time.trim().replace("次", "").split(":");
		int s = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
				+ (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
		return s < 4 * 3600 ? s + 24 * 3600 : s;
	}

	static String clock(int seconds) {
		int minutes = (seconds / 60) % (24 * 60);
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** Whether the app's week value ("1", "5", "6", "7", or a day name) is a Saturday or Sunday. */
	static boolean weekend(String week) {
		return week != null && (week.trim().equals("6") || week.trim().equals("7") || week.contains("六")
				|| week.contains("日") || week.contains("天"));
	}

	/** Fare (yuan) between two stations, from feenew (column = start id, rowid = end id); -1 if none. */
	int fare(String from, String to) {
		for (Map<String, String> row : rows("feenew")) {
			if (Integer.parseInt(row.get("rowid")) == Integer.parseInt(to) && row.get(from) != null) {
				return Integer.parseInt(row.get(from));
			}
		}
		return -1;
	}

	/** Builds the network of the tables. */
	private void index() {
		for (Map<String, String> row : rows("metro_stations")) {
			if ("1".equals(row.get("type"))) {
				stations.put(row.get("stat_id"), row);
			}
		}
		for (Map<String, String> row : rows("metro_lines")) {
			for (String id : row.get("stations").split(",")) {
				lineOf.put(id, row.get("line_id"));
			}
		}
		for (Map<String, String> row : rows("line_time_u")) {
			String route = row.get("line");
			if (!routes.containsKey(route)) {
				routes.put(route, new ArrayList<String>());
				routeTimes.put(route, new HashMap<String, Integer>());
			}
			routes.get(route).add(row.get("stat_id"));
			routeTimes.get(route).put(row.get("stat_id"), Integer.parseInt(row.get("time")));
		}
		for (String route : routes.keySet()) {
			final Map<String, Integer> times = routeTimes.get(route);
			List<String> ids = routes.get(route);
			ids.sort((a, b) -> times.get(a) - times.get(b));
			String line = lineId(route);
			for (int i = 0; i + 1 < ids.size(); i++) {
				track(ids.get(i), ids.get(i + 1), line, times.get(ids.get(i + 1)) - times.get(ids.get(i)));
			}
			if (loop(line)) {
				// a loop closes from its last station back to its first within the hour
				track(ids.get(ids.size() - 1), ids.get(0), line, 60 - times.get(ids.get(ids.size() - 1)));
			}
		}
		for (Map<String, String> row : rows("transfer_stat")) {
			for (String other : sameName(row.get("stat_id"))) {
				if (row.get("transfer_lines").equals(lineOf.get(other))) {
					add(new Edge(row.get("stat_id"), other, null, Integer.parseInt(row.get("transfer_time")), true));
				}
			}
		}
	}

	private void track(String a, String b, String line, int minutes) {
		for (Edge edge : out(a)) {
			if (edge.to.equals(b)) {
				return;
			}
		}
		add(new Edge(a, b, line, minutes, false));
		add(new Edge(b, a, line, minutes, false));
	}

	private void add(Edge edge) {
		if (!edges.containsKey(edge.from)) {
			edges.put(edge.from, new ArrayList<Edge>());
		}
		edges.get(edge.from).add(edge);
	}

	List<Edge> out(String id) {
		List<Edge> out = edges.get(id);
		return out == null ? new ArrayList<Edge>() : out;
	}

	/** One line "INSERT INTO t (c1,c2) VALUES (v1,v2);" of the SQL text. */
	private void insert(String line) {
		int open = line.indexOf('(');
		String table = line.substring("INSERT INTO ".length(), open).trim();
		int close = line.indexOf(')', open);
		String[] columns = line.substring(open + 1, close).split(",");
		List<String> values = values(line.substring(line.indexOf('(', line.indexOf("VALUES", close)) + 1));
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i].trim().replace("\"", ""), values.get(i));
		}
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			tables.put(table, rows = new ArrayList<Map<String, String>>());
		}
		rows.add(row);
	}

	/** The values of a VALUES list: quoted text (with '' for a quote), numbers, NULL. */
	private static List<String> values(String text) {
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
					value.append('\'');
					i++;
				} else if (c == '\'') {
					quoted = false;
				} else {
					value.append(c);
				}
			} else if (c == '\'') {
				quoted = true;
			} else if (c == ',' || c == ')') {
				String v = value.toString().trim();
				values.add("NULL".equals(v) ? null : v);
				value.setLength(0);
				if (c == ')') {
					break;
				}
			} else {
				value.append(c);
			}
		}
		return values;
	}
}
