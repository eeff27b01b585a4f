/*
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline
 * map (status 1 downloading, 3 paused, 4 finished; size of serversize bytes so far).
 */
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int size;
	public int serversize;
	public int status;
	public LatLng geoPt;
}
