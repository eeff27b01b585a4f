/*
 * Part of the back-end stand-in (see Backend): the account methods, on the users of seed.json
 * held in memory. SMS codes are "sent" by printing them to the server's log.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the account methods to the shared method table, working on the JSON objects of the seed's
 * "users" array. Users are found through Backend.findUser by bindPhone or userId and changed in
 * place, so an edit lasts as long as the seed in memory. SMS codes live in one map keyed by phone.
 * reg, reSetForgotPwd and changeMob consume a code on success, while validateRegMob and checkRePwd
 * only check it, so the app can check a code and then submit it. Every handler answers with
 * Backend.reply, 0 on success and -1 on failure.
 */
class Accounts {

	private final Backend server;
	/**
	 * Holds the last code sent to each phone, so a new send makes the older code fail. An entry
	 * stays until a consuming method or clear() removes it.
	 */
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	Accounts(Backend server) {
		this.server = server;
	}

	void register(Map<String, Backend.Method> methods) {
		methods.put("login", p -> {
			JSONObject user = byPhone(p.getString(0));
			if (user == null || !user.getString("password").equals(p.getString(1))) {
				return Backend.reply(-1, "用户名或密码错误");
			}
			JSONObject reply = Backend.reply(0, "登录成功");
			// Copies the public user fields into the reply and leaves the password out. get throws
			// JSONException if a seed user lacks one of these keys.
			for (String key : new String[] { "userId", "headUrl", "bindPhone", "nickName", "identity", "integral", "plate" }) {
				reply.put(key, user.get(key));
			}
			return reply;
		});
		methods.put("getCountUser", p -> Backend.reply(0, "").put("count", users().length()));
		// A registration code is sent only to a phone that is not yet registered. The two code
		// methods below need a phone that is registered.
		methods.put("buildRand4Reg", p -> byPhone(p.getString(0)) != null ? Backend.reply(-1, "该手机号已注册")
				: sendCode(p.getString(0)));
		methods.put("forgotPwd", p -> byPhone(p.getString(0)) == null ? Backend.reply(-1, "该手机号未注册")
				: sendCode(p.getString(0)));
		// The code goes to the current number, because changeMob checks it against the user's
		// bindPhone and not against the new number.
		methods.put("buildRand4ChangeMob", p -> byPhone(p.getString(0)) == null ? Backend.reply(-1, "该手机号未注册")
				: sendCode(p.getString(0)));
		// Checks the code without consuming it, so reg can still use it afterwards.
		methods.put("validateRegMob", p -> checkCode(p.getString(0), p.getString(1)));
		methods.put("checkRePwd", p -> checkCode(p.getString(0), p.getString(1)));
		// Parameters by index: 1 phone, 2 password, 3 nickname, 4 plate, 6 code; indexes 0 and 5
		// are not read.
		methods.put("reg", p -> {
			String phone = p.getString(1);
			if (byPhone(phone) != null) {
				return Backend.reply(-1, "该手机号已注册");
			}
			if (!codeMatches(phone, p.getString(6))) {
				return Backend.reply(-1, "验证码错误");
			}
			// The head URL is built from the new id, for example id 42 gives "img/h/42.jpg".
			String userId = String.valueOf(server.nextId());
			JSONObject user = new JSONObject().put("userId", userId)
					.put("bindPhone", phone).put("password", p.getString(2)).put("nickName", p.getString(3))
					.put("plate", p.getString(4)).put("headUrl", "img/h/" + userId + ".jpg").put("identity", 0)
					.put("integral", 0);
			users().put(user);
			// Removing the code stops it from registering the same phone a second time.
			codes.remove(phone);
			return Backend.reply(0, "注册成功");
		});
		methods.put("reSetForgotPwd", p -> {
			JSONObject user = byPhone(p.getString(0));
			// An unknown phone gives the same reply as a wrong code.
			if (user == null || !codeMatches(p.getString(0), p.getString(1))) {
				return Backend.reply(-1, "验证码错误");
			}
			user.put("password", p.getString(2));
			codes.remove(p.getString(0));
			return Backend.reply(0, "密码已重置");
		});
		methods.put("reSetPwd", p -> {
			// Needs the old password (p[1]) and no SMS code before it sets p[2].
			JSONObject user = server.findUser("userId", p.getString(0));
			if (user == null || !user.getString("password").equals(p.getString(1))) {
				return Backend.reply(-1, "原密码错误");
			}
			user.put("password", p.getString(2));
			return Backend.reply(0, "密码修改成功");
		});
		methods.put("updateUserName", p -> update(p, "nickName", "昵称修改成功"));
		methods.put("updatePlateNumber", p -> update(p, "plate", "车牌号修改成功"));
		methods.put("changeMob", p -> {
			JSONObject user = server.findUser("userId", p.getString(0));
			if (user == null || !codeMatches(user.getString("bindPhone"), p.getString(2))) {
				return Backend.reply(-1, "验证码错误");
			}
			// Checked after the code, so a taken number is reported only when the code is correct.
			// The new number is never verified by a code of its own.
			if (byPhone(p.getString(1)) != null) {
				return Backend.reply(-1, "该手机号已注册");
			}
			codes.remove(user.getString("bindPhone"));
			user.put("bindPhone", p.getString(1));
			return Backend.reply(0, "手机号修改成功");
		});
	}

	private JSONObject update(JSONArray p, String key, String msg) throws JSONException {
		JSONObject user = server.findUser("userId", p.getString(0));
		if (user == null) {
			return Backend.reply(-1, "用户不存在");
		}
		user.put(key, p.getString(1));
		return Backend.reply(0, msg);
	}

	private JSONObject sendCode(String phone) throws JSONException {
		// %04d pads to four digits, so 7 becomes "0007" and every code is in 0000–9999.
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		server.print("SMS to " + phone + ": " + code);
		return Backend.reply(0, "验证码已发送");
	}

	private boolean codeMatches(String phone, String code) {
		// A null code never matches, and a phone with no code gets null from the map, so it fails
		// too.
		return code != null && code.equals(codes.get(phone));
	}

	private JSONObject checkCode(String phone, String code) throws JSONException {
		return codeMatches(phone, code) ? Backend.reply(0, "验证成功") : Backend.reply(-1, "验证码错误");
	}

	private JSONArray users() throws JSONException {
		return server.seed.getJSONArray("users");
	}

	private JSONObject byPhone(String phone) throws JSONException {
		return server.findUser("bindPhone", phone);
	}

	/**
	 * Drops every pending code; users live in the seed and are not touched here.
	 */
	void clear() {
		codes.clear();
	}
}
