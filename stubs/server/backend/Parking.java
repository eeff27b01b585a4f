/*
 * Part of the back-end stand-in (see Backend): the parking methods on the seed parks and the
 * users' collections held in memory.
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Parking {

	private final Backend server;

	Parking(Backend server) {
		this.server = server;
	}

	void register(Map<String, Backend.Method> methods) {
		methods.put("searchPark", p -> {
			String keyword = p.getString(1);
			JSONArray list = new JSONArray();
			for (JSONObject park : server.select("parks", park -> park.getString("cityId").equals(p.getString(0))
					&& (park.getString("name").contains(keyword) || park.getString("addr").contains(keyword)))) {
				list.put(park);
			}
			return Backend.reply(0, "").put("list", list);
		});
		methods.put("getCollectsPark", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject collect : server.select("collects", c -> c.getString("userId").equals(p.getString(0)))) {
				JSONObject park = park(collect.getString("parkId"));
				list.put(new JSONObject().put("parkId", park.getString("parkId")).put("name", park.getString("name"))
						.put("addr", park.getString("addr")).put("latitude", park.getDouble("latitude"))
						.put("longitude", park.getDouble("longitude")));
			}
			return Backend.reply(0, "").put("list", list);
		});
	}

	JSONObject park(String parkId) throws JSONException {
		return server.select("parks", park -> park.getString("parkId").equals(parkId)).get(0);
	}
}
