/*
 * Part of the back-end stand-in (see Backend): the car-services methods (ads, designated-driver
 * and road-rescue companies, car news, group-buys) on the seed data held in memory. Lists are
 * paged by datetime, newest first, 15 to a page.
 */
package backend;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Services {

	static final int PAGE = 15;

	private final Backend server;

	Services(Backend server) {
		this.server = server;
	}

	void register(Map<String, Backend.Method> methods) {
		methods.put("getAdv", p -> Backend.reply(0, "").put("list",
				new JSONArray(server.select("ads", ad -> ad.getString("type").equals(p.getString(0))))));
		methods.put("getDriving", p -> {
			JSONArray page = page(server.select("drivings", d -> d.getString("cityId").equals(p.getString(0))
					&& d.getString("type").equals(p.getString(1))), p.getString(2), true);
			return page.length() == 0 ? Backend.reply(2, "没有更多了") : Backend.reply(0, "").put("list", page);
		});
		methods.put("callDriving", p -> {
			JSONObject driving = find("drivings", "drivingId", p.getString(0));
			if (driving == null) {
				return Backend.reply(-1, "公司不存在");
			}
			driving.put("callNum", driving.getInt("callNum") + 1);
			return Backend.reply(0, "");
		});
		methods.put("getDrivingImg", p -> {
			JSONObject driving = find("drivings", "drivingId", p.getString(0));
			if (driving == null) {
				return Backend.reply(-1, "公司不存在");
			}
			JSONArray img = new JSONArray();
			JSONArray photos = driving.getJSONArray("photos");
			for (int i = 0; i < photos.length(); i++) {
				img.put(new JSONObject().put("url", photos.getString(i)));
			}
			return Backend.reply(0, "").put("img", img);
		});
		methods.put("getInfo", p -> {
			JSONArray page = page(server.select("articles", a -> true), p.getString(0), !p.getString(1).equals("N"));
			return page.length() == 0 ? Backend.reply(-2, "没有更多了") : Backend.reply(0, "").put("list", page);
		});
		methods.put("getGroup", p -> {
			JSONArray page = page(server.select("groups", g -> g.getString("cityId").equals(p.getString(0))), p.getString(1), true);
			return page.length() == 0 ? Backend.reply(-2, "没有更多了") : Backend.reply(0, "").put("list", page);
		});
		methods.put("getGroupInfo", p -> {
			JSONObject group = find("groups", "groupId", p.getString(0));
			return group == null ? Backend.reply(-1, "团购不存在") : Backend.reply(0, "").put("group", group);
		});
	}

	private JSONObject find(String list, String key, String value) throws JSONException {
		return server.first(list, item -> item.getString(key).equals(value));
	}

	/**
	 * One page, newest first: with older, the records before the cursor datetime ("0": from the
	 * newest); otherwise the records after it.
	 */
	static JSONArray page(List<JSONObject> items, String cursor, boolean older) throws JSONException {
		items.sort((a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
		Predicate<String> inPage = d -> cursor.equals("0") || (older ? d.compareTo(cursor) < 0 : d.compareTo(cursor) > 0);
		JSONArray page = new JSONArray();
		for (JSONObject item : items) {
			if (page.length() < PAGE && inPage.test(item.optString("datetime"))) {
				page.put(item);
			}
		}
		return page;
	}
}
