/*
 * Part of the replacement of the app's servers (see ReplacementServer): the endpoints computed
 * over the metro network of the offline data (NetworkData) - the routes between two stations
 * (getPathAlgorithmByCondition), the stations still reachable from a station at a time
 * (getReachableStations) and the minutes to the next trains at every station
 * (getStationTimeInfo). Running times come from line_time_u, walking times from transfer_stat,
 * first and last trains from metro_first_end_run, limits of the service from regu_run; the
 * headways are the server's own table.
 */
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

class MetroEndpoints {

	/** Minutes of waiting counted for each boarding of a train. */
	static final int WAIT = 3;
	/** Reachable within this many seconds is "green", later "yellow", not any more "gray". */
	static final int GREEN = 3600;

	/** Headways (minutes) from a time of day (minutes after midnight): weekdays, then weekends. */
	static final int[][] HEADWAYS = {
			{ 0, 8, 8 }, { 7 * 60, 4, 8 }, { 9 * 60, 4, 6 }, { 9 * 60 + 30, 7, 6 }, { 17 * 60, 4, 6 },
			{ 19 * 60 + 30, 8, 6 }, { 21 * 60, 8, 10 }, { 22 * 60, 10, 10 } };

	/** One ride on one train: the line and the stations from boarding to alighting. */
	static class Leg {
		String line;
		List<String> ids = new ArrayList<String>();
		int minutes, walkBefore;
	}

	/** A route: the path's edges from a station of the start's name to one of the end's name. */
	static class Plan {
		final List<NetworkData.Edge> edges;
		final List<Leg> legs;

		Plan(List<NetworkData.Edge> edges, List<Leg> legs) {
			this.edges = edges;
			this.legs = legs;
		}

		int minutes() {
			int minutes = 0;
			for (NetworkData.Edge edge : edges) {
				minutes += edge.minutes;
			}
			return minutes + WAIT * legs.size();
		}
	}

	private final NetworkData data;
	private final ReplacementServer server;
	/** Stations where the trains of a loop line start and end. */
	private final Set<String> loopEnds = new HashSet<String>();

	MetroEndpoints(ReplacementServer server) {
		data = server.network;
		this.server = server;
		for (Map<String, String> row : data.rows("metro_first_end_run")) {
			if (data.loop(row.get("line_id")) && data.stations.containsKey(row.get("stat_end_id"))) {
				loopEnds.add(row.get("stat_end_id"));
			}
		}
		server.on("getPathAlgorithmByCondition", this::getPathAlgorithmByCondition);
		server.on("getReachableStations", this::getReachableStations);
		server.on("getStationTimeInfo", this::getStationTimeInfo);
	}

	/**
	 * Routes between startStationId and endStationId: the fastest, the one with the fewest
	 * transfers and those that avoid one of their transfer stations or lines, up to 3 distinct
	 * and not much slower, sorted by time. ticket "oneWay" (a single ticket) avoids the transfers made outside the paid area
	 * (outside_trans_stat); week picks the service patterns of regu_run for the last trains.
	 * Optional startTime (leave then, "H:mm:ss", 24 and 25 after midnight) drops the routes whose
	 * last train has gone; optional endTime (arrive then) those that can't be ridden so early.
	 */
	private String getPathAlgorithmByCondition(Map<String, String> params, String body) throws Exception {
		String start = data.id(params.get("startStationId"));
		String end = data.id(params.get("endStationId"));
		if (start == null || end == null) {
			return ReplacementServer.failure("errMsg", "没有该车站");
		}
		if (data.sameName(start).contains(end)) {
			return ReplacementServer.failure("errMsg", "起点和终点不能相同");
		}
		boolean oneWay = "oneWay".equals(params.get("ticket"));
		boolean weekend = NetworkData.weekend(params.get("week"));
		List<Plan> plans = new ArrayList<Plan>();
		Plan best = search(start, end, oneWay, new HashSet<String>(), false);
		if (best != null) {
			add(plans, best, best);
			add(plans, search(start, end, oneWay, new HashSet<String>(), true), best);
			for (Plan plan : new ArrayList<Plan>(plans)) {
				for (String name : transfers(plan)) {
					add(plans, search(start, end, oneWay, Collections.singleton(name), false), best);
				}
				for (Leg leg : plan.legs) {
					add(plans, search(start, end, oneWay, Collections.singleton("line " + leg.line), false), best);
				}
			}
		}
		plans.sort((a, b) -> a.minutes() != b.minutes() ? a.minutes() - b.minutes()
				: a.legs.size() != b.legs.size() ? a.legs.size() - b.legs.size() : a.edges.size() - b.edges.size());
		String departure = params.get("startTime"), arrival = params.get("endTime");
		JSONArray routes = new JSONArray();
		for (Plan plan : plans) {
			int last = lastDeparture(plan, weekend);
			int first = firstTrain(plan.legs.get(0).line, plan.legs.get(0).ids);
			if (routes.length() == 3 || (departure != null && last >= 0 && NetworkData.seconds(departure) > last)
					|| (arrival != null && first != Integer.MAX_VALUE
							&& NetworkData.seconds(arrival) - plan.minutes() * 60 < first)) {
				continue;
			}
			JSONArray stations = new JSONArray();
			for (String id : stations(plan, start, end)) {
				stations.put(new JSONObject().put("routeSiteId", id));
			}
			JSONArray lines = new JSONArray();
			for (Leg leg : plan.legs) {
				if (lines.length() == 0 || !lines.getString(lines.length() - 1).equals(leg.line)) {
					lines.put(leg.line);
				}
			}
			routes.put(new JSONObject().put("costTime", plan.minutes() * 60).put("oLastTime", last < 0 ? "" : last)
					.put("passStationId", stations).put("passLineId", lines));
		}
		return ReplacementServer.status("0").put("pathAlgorithm", routes).toString();
	}

	/** Adds a plan that is new and not much slower than the best. */
	private static void add(List<Plan> plans, Plan plan, Plan best) {
		if (plan == null || plan.minutes() > 2 * best.minutes() + 10) {
			return;
		}
		for (Plan other : plans) {
			if (ids(other).equals(ids(plan))) {
				return;
			}
		}
		plans.add(plan);
	}

	private static List<String> ids(Plan plan) {
		List<String> ids = new ArrayList<String>();
		for (NetworkData.Edge edge : plan.edges) {
			ids.add(edge.from);
		}
		ids.add(plan.edges.get(plan.edges.size() - 1).to);
		return ids;
	}

	/**
	 * The station ids of a route in order, a transfer station once per line; when the route
	 * boards or leaves on another line of the start or end station, the asked id comes first or
	 * last as well (the map draws the pair of same-place ids as a change of platform).
	 */
	private static List<String> stations(Plan plan, String start, String end) {
		List<String> ids = ids(plan);
		if (!ids.get(0).equals(start)) {
			ids.add(0, start);
		}
		if (!ids.get(ids.size() - 1).equals(end)) {
			ids.add(end);
		}
		return ids;
	}

	private Set<String> transfers(Plan plan) {
		Set<String> names = new HashSet<String>();
		for (NetworkData.Edge edge : plan.edges) {
			if (edge.walk) {
				names.add(data.stations.get(edge.from).get("name_cn"));
			}
		}
		return names;
	}

	/**
	 * Dijkstra over the stations from all ids of the start's name to the first id of the end's
	 * name: rides cost their minutes, walks their minutes plus a wait (plus a large penalty when
	 * the fewest transfers are asked); rides on banned lines ("line 2"), walks in banned stations
	 * (by name) and, for a single ticket, walks outside the paid area are left out.
	 */
	private Plan search(String start, String end, boolean oneWay, Set<String> banned, boolean fewestTransfers) {
		final Map<String, Integer> cost = new HashMap<String, Integer>();
		Map<String, NetworkData.Edge> previous = new HashMap<String, NetworkData.Edge>();
		PriorityQueue<String> queue = new PriorityQueue<String>((a, b) -> cost.get(a) - cost.get(b));
		for (String id : data.sameName(start)) {
			cost.put(id, 0);
			queue.add(id);
		}
		List<String> ends = data.sameName(end);
		Set<String> done = new HashSet<String>();
		while (!queue.isEmpty()) {
			String id = queue.poll();
			if (!done.add(id)) {
				continue;
			}
			if (ends.contains(id)) {
				List<NetworkData.Edge> edges = new ArrayList<NetworkData.Edge>();
				for (NetworkData.Edge edge = previous.get(id); edge != null; edge = previous.get(edge.from)) {
					edges.add(0, edge);
				}
				return new Plan(edges, legs(edges));
			}
			for (NetworkData.Edge edge : data.out(id)) {
				int minutes = edge.minutes;
				if (!edge.walk && banned.contains("line " + edge.line)) {
					continue;
				}
				if (edge.walk) {
					if (banned.contains(data.stations.get(id).get("name_cn")) || (oneWay && outside(id))) {
						continue;
					}
					minutes += WAIT + (fewestTransfers ? 1000 : 0);
				}
				Integer old = cost.get(edge.to);
				if (!done.contains(edge.to) && (old == null || cost.get(id) + minutes < old)) {
					cost.put(edge.to, cost.get(id) + minutes);
					previous.put(edge.to, edge);
					queue.remove(edge.to);
					queue.add(edge.to);
				}
			}
		}
		return null;
	}

	private boolean outside(String id) {
		for (Map<String, String> row : data.rows("outside_trans_stat")) {
			if (row.get("stat_id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The rides of a path: a new one at each walk, each change of line, where a branch of the
	 * line's routes ends (no route runs through both) and where the trains of a loop end.
	 */
	private List<Leg> legs(List<NetworkData.Edge> edges) {
		List<Leg> legs = new ArrayList<Leg>();
		Leg leg = null;
		int walk = 0;
		for (NetworkData.Edge edge : edges) {
			if (edge.walk) {
				walk += edge.minutes;
				leg = null;
				continue;
			}
			if (leg == null || !leg.line.equals(edge.line) || (data.loop(edge.line)
					? leg.ids.size() > 1 && loopEnds.contains(edge.from)
					: data.route(edge.line, leg.ids.get(0), edge.to) == null)) {
				leg = new Leg();
				leg.line = edge.line;
				leg.walkBefore = walk;
				leg.ids.add(edge.from);
				legs.add(leg);
				walk = 0;
			}
			leg.ids.add(edge.to);
			leg.minutes += edge.minutes;
		}
		return legs;
	}

	/**
	 * The last time (seconds after midnight) to board at the start and still reach the end: from
	 * the last ride backwards, each ride's last train at its boarding station, and the next ride's
	 * latest boarding less this ride's minutes and the walk between them. -1 if no ride has a
	 * timetable.
	 */
	private int lastDeparture(Plan plan, boolean weekend) {
		int latest = Integer.MAX_VALUE;
		for (int i = plan.legs.size() - 1; i >= 0; i--) {
			Leg leg = plan.legs.get(i);
			if (latest != Integer.MAX_VALUE) {
				latest -= (leg.minutes + (i + 1 < plan.legs.size() ? plan.legs.get(i + 1).walkBefore : 0)) * 60;
			}
			int last = lastTrain(leg.line, leg.ids, weekend);
			if (last >= 0) {
				latest = Math.min(latest, last);
			}
		}
		return latest == Integer.MAX_VALUE ? -1 : latest;
	}

	/** Whether a ride from ids[0] to ids[1] goes the way of the line's running order. */
	private boolean forward(String line, List<String> ids) {
		String route = data.route(line, ids.get(0), ids.get(1));
		List<String> order = data.routes.get(route);
		if (data.loop(line)) {
			return order.indexOf(ids.get(1)) == (order.indexOf(ids.get(0)) + 1) % order.size();
		}
		return data.time(route, ids.get(1)) > data.time(route, ids.get(0));
	}

	/**
	 * metro_first_end_run rows of the trains leaving station a on the line in a direction; with a
	 * ride (a, ..., b), only the trains that run at least to b. On a loop line the rows towards
	 * the up-direction name (line_path) and the first of the rows ending at a station go the
	 * running order's way.
	 */
	private List<Map<String, String>> trains(String line, String a, boolean forward, List<String> ride) {
		List<Map<String, String>> trains = new ArrayList<Map<String, String>>();
		int ending = 0;
		for (Map<String, String> row : data.rows("metro_first_end_run")) {
			String end = row.get("stat_end_id");
			if (!row.get("stat_id").equals(a) || !row.get("line_id").equals(line)) {
				continue;
			}
			boolean station = data.stations.containsKey(end);
			boolean way;
			if (data.loop(line)) {
				way = station ? ending++ == 0 : data.name(end).equals(up(line));
				if (station && ride != null && ride.subList(1, ride.size() - 1).contains(end)) {
					continue;
				}
			} else {
				String route = data.route(line, a, end);
				if (route == null) {
					continue;
				}
				way = data.time(route, end) > data.time(route, a);
				if (ride != null) {
					String b = ride.get(ride.size() - 1);
					route = data.route(line, a, b, end);
					if (route == null || Math.abs(data.time(route, end) - data.time(route, a)) < Math
							.abs(data.time(route, b) - data.time(route, a))) {
						continue;
					}
				}
			}
			if (way == forward && !end.equals(a)) {
				trains.add(row);
			}
		}
		return trains;
	}

	private String up(String line) {
		for (Map<String, String> row : data.rows("line_path")) {
			if (row.get("line_id").equals(line)) {
				return row.get("line_path_up_cn");
			}
		}
		return "";
	}

	/**
	 * The last train of a ride at its boarding station, seconds after midnight; a regu_run row of
	 * the day's kind with "HH:mm以后" stops the trains that leave its station from that time from
	 * running beyond its end station (so a ride from a station between them past the end station
	 * has its last train that many minutes later). -1 for no train.
	 */
	private int lastTrain(String line, List<String> ride, boolean weekend) {
		int last = -1;
		for (Map<String, String> row : trains(line, ride.get(0), forward(line, ride), ride)) {
			last = Math.max(last, NetworkData.seconds(row.get("end_run")));
		}
		String a = ride.get(0), b = ride.get(ride.size() - 1);
		for (Map<String, String> row : data.rows("regu_run")) {
			String from = row.get("stat_id"), end = row.get("stat_end_id");
			String route = data.route(line, from, end, a, b);
			if (route == null || last < 0 || !row.get("line_id").equals(line) || !row.get("run_time").endsWith("以后")
					|| !row.get("weektitle").equals(weekend ? "双休日" : "工作日")) {
				continue;
			}
			int toEnd = data.time(route, end) - data.time(route, from);
			int toA = data.time(route, a) - data.time(route, from), toB = data.time(route, b) - data.time(route, from);
			if (toA * toEnd >= 0 && Math.abs(toA) <= Math.abs(toEnd) && (toB - toEnd) * toEnd > 0) {
				last = Math.min(last, NetworkData.seconds(row.get("run_time").replace("以后", "")) + Math.abs(toA) * 60);
			}
		}
		return last;
	}

	private int firstTrain(String line, List<String> ride) {
		int first = Integer.MAX_VALUE;
		for (Map<String, String> row : trains(line, ride.get(0), forward(line, ride), ride)) {
			first = Math.min(first, NetworkData.seconds(row.get("first_run")));
		}
		return first;
	}

	/**
	 * From startStationId at startTime ("H:mm:ss") on a day of week: the earliest arrival at
	 * every station (waiting for the first train, no train after the last one), and for each
	 * stretch between neighbouring stations whether it can still be ridden - "green" (its far
	 * station reached within an hour), "yellow" (later) - or not any more, "gray".
	 */
	private String getReachableStations(Map<String, String> params, String body) throws Exception {
		String start = data.id(params.get("startStationId"));
		if (start == null) {
			return ReplacementServer.failure("errMsg", "没有该车站");
		}
		boolean weekend = NetworkData.weekend(params.get("week"));
		String time = params.get("startTime");
		final int t0 = time == null || time.isEmpty() ? now() : NetworkData.seconds(time);
		final Map<String, Integer> arrival = new HashMap<String, Integer>();
		PriorityQueue<String> queue = new PriorityQueue<String>((a, b) -> arrival.get(a) - arrival.get(b));
		for (String id : data.sameName(start)) {
			arrival.put(id, t0);
			queue.add(id);
		}
		Set<String> done = new HashSet<String>();
		Set<String> ridden = new HashSet<String>();
		while (!queue.isEmpty()) {
			String id = queue.poll();
			if (!done.add(id)) {
				continue;
			}
			for (NetworkData.Edge edge : data.out(id)) {
				int at = arrival.get(id) + edge.minutes * 60;
				if (!edge.walk) {
					List<String> ride = new ArrayList<String>();
					ride.add(id);
					ride.add(edge.to);
					int departure = Math.max(arrival.get(id), firstTrain(edge.line, ride));
					if (departure > lastTrain(edge.line, ride, weekend)) {
						continue;
					}
					ridden.add(id + ">" + edge.to);
					at = departure + edge.minutes * 60;
				}
				Integer old = arrival.get(edge.to);
				if (!done.contains(edge.to) && (old == null || at < old)) {
					arrival.put(edge.to, at);
					queue.remove(edge.to);
					queue.add(edge.to);
				}
			}
		}
		JSONArray stretches = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (String id : data.stations.keySet()) {
			for (NetworkData.Edge edge : data.out(id)) {
				if (edge.walk || !seen.add(edge.from + edge.to) || !seen.add(edge.to + edge.from)) {
					continue;
				}
				String bs = edge.from, es = edge.to;
				String colour = "gray";
				boolean there = ridden.contains(bs + ">" + es), back = ridden.contains(es + ">" + bs);
				if (back && (!there || arrival.get(es) < arrival.get(bs))) {
					bs = edge.to;
					es = edge.from;
				}
				if (there || back) {
					colour = arrival.get(es) - t0 <= GREEN ? "green" : "yellow";
				}
				stretches.put(new JSONObject().put("bs", bs).put("es", es).put("color", colour));
			}
		}
		return ReplacementServer.status("0").put("data", new JSONObject().put("reachableStations", stretches))
				.toString();
	}

	/** Seconds after midnight now (before 4 o'clock counted as the day before's late hours). */
	private int now() {
		Calendar now = server.calendar();
		int s = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		return s < 4 * 3600 ? s + 24 * 3600 : s;
	}

	/** Whether today's service (a day starting at 4 o'clock) is a Saturday's or Sunday's. */
	private boolean weekendToday() {
		Calendar today = server.calendar();
		today.add(Calendar.HOUR_OF_DAY, -4);
		int day = today.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	private static int headway(int seconds, boolean weekend) {
		int minutes = (seconds / 60) % (24 * 60);
		int headway = HEADWAYS[0][1];
		for (int[] row : HEADWAYS) {
			if (minutes >= row[0]) {
				headway = row[weekend ? 2 : 1];
			}
		}
		return headway * 60;
	}

	/**
	 * Per line (metro_lines), per station: the text of the next train up (towards the line's
	 * running order, the higher ids) and down, at the time of the request: "N分钟", "即将进站",
	 * "首班车 HH:mm" (more than half an hour before the first train), "末班车已过" after the
	 * last one, "终点站" where no train leaves that way. Trains pass a station from its first to
	 * its last time (metro_first_end_run) at the headways of their departure from the first
	 * station of their run, so that each train passes the next station after the running time.
	 */
	private String getStationTimeInfo(Map<String, String> params, String body) throws Exception {
		int now = now();
		boolean weekend = weekendToday();
		JSONArray content = new JSONArray();
		for (Map<String, String> line : data.rows("metro_lines")) {
			String lineId = line.get("line_id");
			JSONArray children = new JSONArray();
			for (String id : line.get("stations").split(",")) {
				if (data.stations.containsKey(id)) {
					children.put(new JSONObject().put("lineid", lineId).put("station_id", id)
							.put("stationname", data.stations.get(id).get("name_cn"))
							.put("upMinTime", next(lineId, id, true, now, weekend))
							.put("downMinTime", next(lineId, id, false, now, weekend)));
				}
			}
			content.put(new JSONObject().put("lineid", lineId).put("childContent", children));
		}
		return ReplacementServer.status("0").put("refeshTime", NetworkData.clock(now) + String.format(":%02d", now % 60))
				.put("content", content).toString();
	}

	private String next(String line, String id, boolean forward, int now, boolean weekend) {
		List<Map<String, String>> trains = trains(line, id, forward, null);
		if (trains.isEmpty()) {
			return "终点站";
		}
		int next = Integer.MAX_VALUE, first = Integer.MAX_VALUE;
		for (Map<String, String> row : trains) {
			int t = NetworkData.seconds(row.get("first_run")), last = NetworkData.seconds(row.get("end_run"));
			first = Math.min(first, t);
			// the trains towards this end leave their first station (the one with the earliest
			// first train) at its headways and pass here after their running time from there
			int run = t;
			for (Map<String, String> other : data.rows("metro_first_end_run")) {
				if (other.get("line_id").equals(line) && other.get("stat_end_id").equals(row.get("stat_end_id"))) {
					run = Math.min(run, NetworkData.seconds(other.get("first_run")));
				}
			}
			run = t - run;
			if (now <= last) {
				while (t < now) {
					t += headway(t - run, weekend);
				}
				next = Math.min(next, Math.min(t, last));
			}
		}
		if (next == Integer.MAX_VALUE) {
			return "末班车已过";
		}
		if (now < first && next - now > 1800) {
			return "首班车 " + NetworkData.clock(next);
		}
		int minutes = (next - now + 59) / 60;
		return minutes == 0 ? "即将进站" : minutes + "分钟";
	}
}
