/*
 * Plain stand-in for the outside route-search SDK's DriveRouteResult
 * (com.amap.api.services.route), which no registry serves. The code only receives it in a
 * callback it leaves empty, and the stand-in RouteSearch never searches driving routes.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
