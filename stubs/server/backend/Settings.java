/*
 * Part of the back-end stand-in (see Backend): the settings methods (current version,
 * feedback, a city's park list for the phone's park database).
 */
package backend;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Settings {

	private final Backend server;

	Settings(Backend server) {
		this.server = server;
	}

	void register(Map<String, Backend.Method> methods) {
		methods.put("getTerminalVersion", p -> {
			JSONObject version = server.seed.getJSONObject("version");
			return Backend.reply(0, "").put("versionName", version.getString("versionName"))
					.put("apkUrl", version.getString("apkUrl"));
		});
		methods.put("addFeedback", p -> {
			if (server.findUser("userId", p.getString(0)) == null) {
				return Backend.reply(-1, "用户不存在");
			}
			server.seed.getJSONArray("feedbacks").put(new JSONObject().put("userId", p.getString(0))
					.put("text", p.getString(1)).put("contact", p.getString(2)));
			return Backend.reply(0, "提交成功，感谢您的反馈");
		});
		methods.put("loadParkData", p -> {
			String lateTime = p.getString(1);
			JSONArray list = new JSONArray();
			List<JSONObject> parks = server.select("parks", park -> park.getString("cityId").equals(p.getString(0))
					&& (lateTime.equals("0") || park.getString("datetime").compareTo(lateTime) > 0));
			for (JSONObject park : parks) {
				list.put(new JSONObject().put("name", park.getString("name")).put("addr", park.getString("addr"))
						.put("datetime", park.getString("datetime")));
			}
			return Backend.reply(0, "").put("list", list);
		});
	}
}
