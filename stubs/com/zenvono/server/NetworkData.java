/*
 * Data of the replacement server (see ReplacementServer): the metro network of the app's shipped
 * offline data, read from the same SQL text the build makes subway.sqlite from
 * (src/main/sql/subway.sql), and the server's own service notices.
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

	/** Rows of each table of the offline data, column name to value. */
	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	/** The server's own service status: a suspension on line 2 and a delay on line 1. */
	final List<Notice> notices = new ArrayList<Notice>(Arrays.asList(
			new Notice("2", "3", "0246", "0247"),
			new Notice("1", "2", "0102", "0102")));

	static NetworkData load() throws Exception {
		NetworkData data = new NetworkData();
		for (String line : Files.readAllLines(Paths.get(SQL), StandardCharsets.UTF_8)) {
			if (line.startsWith("INSERT INTO ")) {
				data.insert(line);
			}
		}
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
