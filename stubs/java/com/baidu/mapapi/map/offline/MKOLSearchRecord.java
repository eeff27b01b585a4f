/*
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: a province or city of the offline-map
 * table, with its cities when it is a province.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	/** Size of the city's map data in bytes. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
