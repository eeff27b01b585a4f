package com.bridedex.tingba.utils;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies: a JSON object with an int "status" (0 success) and a "msg", the
 * data beside them.
 */
public class JsonUtils {
    public static final String TAG = "JsonUtils";

    /** Returned by jsonGetInt and getStatus when the reply has no such int. */
    public static final int NO_INT = Integer.MIN_VALUE;

    /** The reply as a JSONObject, or null when it is not one. */
    public static JSONObject getJsonObj(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean hasStatus(String json) {
        JSONObject obj = getJsonObj(json);
        return obj != null && obj.has("status");
    }

    public static boolean hasStatusAndIsZero(String json) {
        return getStatus(json) == 0;
    }

    public static int getStatus(String json) {
        JSONObject obj = getJsonObj(json);
        return obj == null ? NO_INT : jsonGetInt(obj, "status");
    }

    public static String getMsg(String json) {
        JSONObject obj = getJsonObj(json);
        return obj == null ? null : jsonGetString(obj, "msg");
    }

    public static int jsonGetInt(JSONObject obj, String key) {
        return obj.optInt(key, NO_INT);
    }

    public static String jsonGetString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key, null);
    }

    /** The number of registered users in a getCountUser reply ("count"), 0 when absent. */
    public static int getCountUserNumber(String json) {
        JSONObject obj = getJsonObj(json);
        return obj == null ? 0 : obj.optInt("count");
    }

    /**
     * Writes a status-0 login reply into the "user" preferences under the keys BaseActivity reads.
     *
     * @return true when the reply was a success and was stored
     */
    public static boolean putLoginInfoToUserPreferences(String json, SharedPreferences sp) {
        JSONObject obj = getJsonObj(json);
        if (obj == null || jsonGetInt(obj, "status") != 0) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", jsonGetString(obj, "userId"));
        editor.putString("headUrl", jsonGetString(obj, "headUrl"));
        editor.putString("bindPhone", jsonGetString(obj, "bindPhone"));
        editor.putString("nickName", jsonGetString(obj, "nickName"));
        editor.putString("plate", jsonGetString(obj, "plate"));
        editor.putInt("identity", obj.optInt("identity"));
        editor.putInt("integral", obj.optInt("integral"));
        return editor.commit();
    }
}
