/*
 * Plain stand-in for the outside route-search SDK's BusRouteResult
 * (com.amap.api.services.route), which no registry serves. The code only receives it in a
 * callback it leaves empty, and the stand-in RouteSearch never searches bus routes.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
