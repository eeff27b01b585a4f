/*
 * Part of the back-end stand-in (see Backend): the parking methods on the seed parks and the
 * users' collections held in memory.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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
		registerParks(methods);
		registerReplies(methods);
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

	static final int NEAR_METRES = 5000;
	static final int SHOP_METRES = 2000;

	void registerParks(Map<String, Backend.Method> methods) {
		methods.put("getPark", p -> {
			double lng = Double.parseDouble(p.getString(0));
			double lat = Double.parseDouble(p.getString(1));
			List<JSONObject> near = server.select("parks", park -> distance(park, lat, lng) <= NEAR_METRES);
			near.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
			return Backend.reply(0, "").put("list", new JSONArray(near));
		});
		methods.put("getParkInfo", p -> {
			JSONObject found = server.first("parks", park -> park.getString("parkId").equals(p.getString(0)));
			if (found == null) {
				return Backend.reply(-1, "停车场不存在");
			}
			JSONObject park = new JSONObject(found.toString());
			park.put("isCollected", collect(p.getString(1), p.getString(0)) == null ? 0 : 1);
			if (!p.getString(1).equals("0")) {
				server.seed.getJSONArray("footprints").put(new JSONObject().put("userId", p.getString(1))
						.put("parkId", p.getString(0)).put("datetime", now()));
			}
			return Backend.reply(0, "").put("park", park);
		});
		methods.put("addCollectPark", p -> {
			if (collect(p.getString(0), p.getString(1)) != null) {
				return Backend.reply(-3, "已收藏");
			}
			server.seed.getJSONArray("collects").put(new JSONObject().put("userId", p.getString(0)).put("parkId", p.getString(1)));
			return Backend.reply(0, "收藏成功");
		});
		methods.put("delCollectPark", p -> {
			JSONArray collects = server.seed.getJSONArray("collects");
			for (int i = 0; i < collects.length(); i++) {
				JSONObject c = collects.getJSONObject(i);
				if (c.getString("userId").equals(p.getString(0)) && c.getString("parkId").equals(p.getString(1))) {
					collects.remove(i);
					return Backend.reply(0, "已取消收藏");
				}
			}
			return Backend.reply(-1, "未收藏");
		});
		methods.put("getAroundShop", p -> {
			double lng = Double.parseDouble(p.getString(0));
			double lat = Double.parseDouble(p.getString(1));
			JSONArray list = new JSONArray();
			List<JSONObject> shops = server.select("shops", shop -> shop.getString("type").equals(p.getString(2))
					&& distance(shop, lat, lng) <= SHOP_METRES);
			shops.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
			for (JSONObject shop : shops) {
				list.put(new JSONObject(shop.toString()).put("distance", Math.round(distance(shop, lat, lng))));
			}
			return Backend.reply(0, "").put("list", list);
		});
	}

	void registerReplies(Map<String, Backend.Method> methods) {
		methods.put("getParkTop2Reply", p -> {
			List<JSONObject> replies = replies(p.getString(0));
			if (replies.isEmpty()) {
				return Backend.reply(-2, "暂无评论");
			}
			return Backend.reply(0, "").put("list", new JSONArray(replies.subList(0, Math.min(2, replies.size()))));
		});
		methods.put("getParkReply", p -> {
			List<JSONObject> replies = replies(p.getString(0));
			String anchor = "";
			for (JSONObject reply : replies) {
				if (reply.getString("replyId").equals(p.getString(1))) {
					anchor = reply.getString("datetime");
				}
			}
			String cursor = p.getString(1).equals("0") ? "0" : anchor;
			JSONArray page = Services.page(replies, cursor, !p.getString(2).equals("N"));
			return page.length() == 0 ? Backend.reply(-2, "没有更多评论") : Backend.reply(0, "").put("list", page);
		});
		methods.put("upReply", p -> {
			JSONObject reply = server.first("replies", r -> r.getString("replyId").equals(p.getString(0)));
			if (reply == null) {
				return Backend.reply(-1, "评论不存在");
			}
			reply.put("good", reply.getInt("good") + 1);
			return Backend.reply(0, "");
		});
		methods.put("addParkReply", p -> {
			JSONObject user = server.findUser("userId", p.getString(2));
			if (user == null) {
				return Backend.reply(-1, "用户不存在");
			}
			server.seed.getJSONArray("replies").put(new JSONObject().put("replyId", "R" + server.nextId())
					.put("parkId", p.getString(0)).put("nickName", user.getString("nickName"))
					.put("headUrl", user.getString("headUrl")).put("datetime", now()).put("content", p.getString(1))
					.put("good", 0));
			return Backend.reply(0, "评论成功");
		});
		methods.put("getFootprint", p -> {
			long days = p.getString(1).equals("W") ? 7 : p.getString(1).equals("M") ? 30 : -1;
			String since = days < 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() - days * 24 * 3600 * 1000));
			List<JSONObject> footprints = server.select("footprints",
					f -> f.getString("userId").equals(p.getString(0)) && f.getString("datetime").compareTo(since) >= 0);
			JSONArray page = Services.page(footprints, p.getString(2), true);
			JSONArray list = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject f = page.getJSONObject(i);
				list.put(new JSONObject().put("parkId", f.getString("parkId"))
						.put("name", park(f.getString("parkId")).getString("name")).put("datetime", f.getString("datetime")));
			}
			return list.length() == 0 ? Backend.reply(-2, "没有更多内容") : Backend.reply(0, "").put("list", list);
		});
	}

	private List<JSONObject> replies(String parkId) throws JSONException {
		List<JSONObject> replies = server.select("replies", r -> r.getString("parkId").equals(parkId));
		replies.sort((a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
		return replies;
	}

	private JSONObject collect(String userId, String parkId) throws JSONException {
		return server.first("collects", c -> c.getString("userId").equals(userId) && c.getString("parkId").equals(parkId));
	}

	private static double distance(JSONObject place, double lat, double lng) {
		double dLat = Math.toRadians(place.optDouble("latitude") - lat);
		double dLng = Math.toRadians(place.optDouble("longitude") - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(place.optDouble("latitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	JSONObject park(String parkId) throws JSONException {
		return server.first("parks", park -> park.getString("parkId").equals(parkId));
	}
}
