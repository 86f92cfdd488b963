package com.zenvono.utils;

import java.util.ArrayList;

public class SpliteStationsId {

    public SpliteStationsId(){
    }

    /**
     * Splits the station id list at the transfer stations and returns the
     * first and last station id of each segment.
     */
    public static ArrayList<String[]> getSpliteStationsIdWithStartAndEnd(String stat_ids, String transferIds, String lines){
        ArrayList<String[]> listSpliteStationsIdWithStartAndEnd = new ArrayList<String[]>();
        try {
            String[] stationIds = stat_ids.split(",");
            String[] transfer_stations = transferIds.split(",");

            ArrayList<ArrayList<String>> station_line_list = new ArrayList<ArrayList<String>>();
            int startIndex = 0;
            // Runs one time more than the number of transfer stations, so n transfers give n+1
            // segments. The extra pass collects the stations after the last transfer.
            for (int i = 0; i < transfer_stations.length + 1; i++) {
                String transfer_station;
                if (i < transfer_stations.length) {
                    transfer_station = transfer_stations[i];
                } else {
                    transfer_station = transfer_stations[i - 1];
                }

                ArrayList<String> station_lines = new ArrayList<String>();
                for (int s = startIndex; s < stationIds.length; s++) {
                    station_lines.add(stationIds[s]);
                    startIndex = s + 1;
                    // A transfer station ends the segment it closes and is not repeated in the
                    // next one. Example: ids "1,2,3,4,5" with transfer "3" give [1,2,3] and [4,5],
                    // which become {"1","3"} and {"4","5"}.
                    if (stationIds[s].equals(transfer_station) && i < transfer_stations.length) {
                        break;
                    }
                }

                station_line_list.add(station_lines);
            }

            for (int ls = 0; ls < station_line_list.size(); ls++) {
                String[] startAndEnd = new String[]{"", ""};
                ArrayList<String> station_lines = station_line_list.get(ls);
                // An empty segment, for instance when the last id is itself a transfer or there
                // is no transfer, throws here. The catch then returns only the pairs already added.
                startAndEnd[0] = station_lines.get(0);
                startAndEnd[1] = station_lines.get(station_lines.size() - 1);
                listSpliteStationsIdWithStartAndEnd.add(startAndEnd);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return listSpliteStationsIdWithStartAndEnd;
    }
}
