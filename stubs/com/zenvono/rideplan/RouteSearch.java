/*
 * Small working replacement of the native library "example" behind GetRidePlanByType.routeresult,
 * which can't be had: the offline route search over the tables RidePlanCreater builds, stations
 * {id, name, line, type} and links {from, to, traffic type ("35000" train, "35001" walking
 * transfer), travel time, emergent time} with times in minutes. Dijkstra, by travel time for
 * "6000" (fastest); for "6001" fewest transfers first and for "6002" least walking time first,
 * each then by travel time. The answer is {total minutes, station ids from start to end}, where a
 * transfer shows as the two ids of the station on both lines; empty when there is no route.
 */
package com.zenvono.rideplan;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class RouteSearch {

	/** Weight of a transfer or a walking minute above any sum of travel minutes. */
	private static final long FIRST = 1L << 32;

	public static String[] routeresult(String[][] stations, String[][] relations, String start, String end, String type) {
		Set<String> ids = new HashSet<String>();
		for (String[] station : stations) {
			ids.add(station[0]);
		}
		if (!ids.contains(start) || !ids.contains(end)) {
			return new String[0];
		}
		Map<String, List<String[]>> links = new HashMap<String, List<String[]>>();
		for (String[] relation : relations) {
			if (!links.containsKey(relation[0])) {
				links.put(relation[0], new ArrayList<String[]>());
			}
			links.get(relation[0]).add(relation);
		}
		Map<String, Long> cost = new HashMap<String, Long>();
		Map<String, Integer> minutes = new HashMap<String, Integer>();
		Map<String, String> previous = new HashMap<String, String>();
		PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>(16, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return ((Long) a[0]).compareTo((Long) b[0]);
			}
		});
		cost.put(start, 0L);
		minutes.put(start, 0);
		queue.add(new Object[] { 0L, start });
		while (!queue.isEmpty()) {
			Object[] head = queue.poll();
			String id = (String) head[1];
			if ((Long) head[0] > cost.get(id) || !links.containsKey(id)) {
				continue;
			}
			for (String[] link : links.get(id)) {
				int time = Integer.parseInt(link[3]);
				boolean walk = "35001".equals(link[2]);
				long weight = time;
				if (walk && "6001".equals(type)) {
					weight += FIRST;
				} else if (walk && "6002".equals(type)) {
					weight += time * FIRST;
				}
				long next = cost.get(id) + weight;
				if (!cost.containsKey(link[1]) || next < cost.get(link[1])) {
					cost.put(link[1], next);
					minutes.put(link[1], minutes.get(id) + time);
					previous.put(link[1], id);
					queue.add(new Object[] { next, link[1] });
				}
			}
		}
		if (!cost.containsKey(end)) {
			return new String[0];
		}
		ArrayList<String> path = new ArrayList<String>();
		for (String id = end; id != null; id = previous.get(id)) {
			path.add(0, id);
		}
		path.add(0, String.valueOf(minutes.get(end)));
		return path.toArray(new String[path.size()]);
	}
}
