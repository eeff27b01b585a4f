/*
 * Holds the app's shared constants, grouped into nested classes: the default city and its
 * coordinates, SharedPreferences file names, broadcast action strings, storage paths, server
 * endpoints and the park search database names. Apart from these values, only one method builds a
 * database name.
 */
package com.bridedex.tingba;

import android.os.Environment;

public class Cons {

	/**福州市的cityid*/
	public static final int FUZHOU_CITY_ID = 300;
	/**
	 * Longitude and latitude in decimal degrees for the city whose id is FUZHOU_CITY_ID.
	 */
	public static final double FUZHOU_LONTITUDE = 119.303047;
	public static final double FUZHOU_LATITUDE = 26.080254;
	
	public static class SP {
		/*我的配置信息*/
		public static final String MY_SETTING = "my_setting";
		/*定位sp*/
		public static final String MY_LOCATION = "my_location";
		/*用户信息*/
		public static final String USER_DATA = "user";
	}
	
	public static class ACTION {
		/*登陆成功*/
		public static final String LOGIN_SUCCESS = "com.bridedex.tingba.login.success";
		public static final String LOGIN_SUCCESS_FOR_CENTER = "com.bridedex.tingba.center.login.success";
		/*退出登陆*/
		public static final String LOGOUT = "com.bridedex.tingba.logout";
		/*注册成功*/
		public static final String REGISTER_SUCCESS = "com.bridedex.tingba.register.success";
		/*收藏改变*/
		public static final String PARK_COLLECT_CHANGE = "com.bridedex.tingba.park.collect.change";
		/*定位请求结束*/
		public static final String LOCATION_FINISH = "com.bridedex.tingba.location.finish";
	}

	public static class FILE_PATH {

		/**
		 * Resolved once, when FILE_PATH is first used, from the external storage root; CACHE, HEAD
		 * and GROUPON are built from it, so all three sit under the same folder.
		 */
		public static final String BASE = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/parkapp/";
		public static final String CACHE = BASE + "cache/";
		public static final String HEAD = BASE + "parkapp_headpic/";
		/*团购哦*/
		public static final String GROUPON = BASE + "groupon/";
	}

	public static class URL {
		public static final String SERVERS = "http://203.0.113.10:8081";
		/**
		 * GET, POST and the two download URLs end in a query parameter, so callers append the
		 * message or file path directly after them.
		 */
		public static final String GET = URL.SERVERS + "/parkapp/m/CallAction!call.action?msg=";
		public static final String POST = URL.SERVERS + "/parkapp/m/CallAction!post.action?msg=";
		public static final String DOWNLOAD_IMG = URL.SERVERS + "/parkapp/m/CallAction!downloadImg.action?path=";
		public static final String DOWNLOAD_FILE = URL.SERVERS + "/parkapp/m/CallAction!downloadFile.action?path=";
		public static final String UPLOAD_HEADIMG = URL.SERVERS + "/parkapp/m/UploadAction!uploadHeadImg.action";
		public static final String SHARE_APP = "http://parkapp.example/parkapp/m/parkapp.html";
		public static final String SHARE_URL = "http://parkapp.example/parkapp/m/ParkAction!park.action?id=";
	}
	
	public static class DB {
		public static final String DB_NAME_PARK_SEARCH_HISTORY = "park_search_history.db";
		public static final String TABLE_NAME_PARK_SEARCH_HISTORY = "park_search_history";
		public static final String TABLE_NAME_PARK_SEARCH_DB = "park";
		/**
		 * Each city gets its own search database file; for cityid 300 this returns park_300.db.
		 */
		public static String getParkSearchDBName(int cityid) {
			return "park_" + cityid + ".db";
		}
	}
}
