/*
 * Stand-in for the Baidu map SDK's MKOfflineMapListener: type 0 tells that the download of city
 * state (its id) progressed.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
