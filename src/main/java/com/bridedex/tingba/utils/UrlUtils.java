/*
 * Builds request URLs for the app's server. Both builders turn the varargs into a JSONArray of
 * strings with obtionJsonArrayByParam. The GET form puts the method and params into one JSON
 * object, encodes it with Secret_Base64Utils and places it in msg. The POST form encodes only the
 * method that way and sends the array as plain URL-encoded JSON in param.
 */
package com.bridedex.tingba.utils;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
    public static final String TAG = "UrlUtils";
    
    /**
     * 根据传递的方法名和参数数组，拼装请求URL
     * 建立联网请求地址，拼接请求地址。
          请求方式：http-base64 
          说明：将请求码和请求参数用json方式拼装并Base64编码，并在之前拼装请求地址。
     * 
     * @param methodName 请求码，即方法名
     * @param params 请求集合
     * @return 请求URL
     */
    public static String buildGetUrl(String methodName, String... params) {
        // 编码json请求串
        String jsonRequest = Secret_Base64Utils.encode(obtionJsonByMethodAndJSONArray(methodName, obtionJsonArrayByParam(params)).getBytes());
        // 建立联网请求地址，拼接请求地址。
        StringBuilder stringBuilder = new StringBuilder();
        // For buildGetUrl("login", "a", "b"), the encoded text is a JSON object with method
        // "login" and param ["a","b"], appended after this fixed host and path.
        stringBuilder.append("http://203.0.113.10:8081/app/");
        stringBuilder.append("m/CallAction!call.action");
        stringBuilder.append("?msg=");
        // Base64 may hold +, / and =, which a query must carry escaped.
        stringBuilder.append(Uri.encode(jsonRequest));
        Log.d(TAG, "buildUrl() -- reqeustURL -- " + stringBuilder.toString());
        return stringBuilder.toString();
    }
    
    /**
     * 根据传递的方法名和参数数组，拼装请求URL
     * 
     * 建立联网请求地址，拼接请求地址。
         请求方式：http-base64 
         说明：将请求方法名用json方式拼装并Base64编码后放入msg参数，请求参数以JSONArray方式URL编码后放入param参数。
     * 
     * @param methodName 请求码，即方法名
     * @param params 请求集合
     * @return 请求URL，编码失败时返回null
     */
    public static String buildPostUrl(String methodName, String... params) {
        String reqeustURL = null;
        try {
            JSONArray jsonArray = obtionJsonArrayByParam(params);
            // 建立联网请求地址，拼接请求地址。
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("http://203.0.113.10:8081/app/");
            stringBuilder.append("m/CallAction!post.action");
            stringBuilder.append("?msg=");
            stringBuilder.append(URLEncoder.encode(Secret_Base64Utils.encode(obtionJsonByMethod(methodName).getBytes()), "UTF-8"));
            stringBuilder.append("&param=");
            // Example: params "a" and "b" give ["a","b"], sent as %5B%22a%22%2C%22b%22%5D. A space
            // inside a param becomes +, not the %20 that Uri.encode writes in buildGetUrl.
            stringBuilder.append(URLEncoder.encode(jsonArray.toString(), "UTF-8"));
            reqeustURL = stringBuilder.toString();
            Log.d(TAG, "buildPostUrl() -- reqeustURL -- " + reqeustURL);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch and the null return are not
            // expected in practice.
            Log.e(TAG, e.getMessage());
        }
        return reqeustURL;
    }
    
    /**
     * 根据参数集合获取json格式的参数集合
     */
    private static JSONArray obtionJsonArrayByParam(String... params) {
        try {
            // With no varargs, params.length is 0 and the result is an empty array []. A null
            // element makes getBytes throw NullPointerException.
            int length = params.length;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                // getBytes uses the platform default charset and the bytes are read back as UTF-8.
                // That returns the same string when the default is UTF-8, as it is on Android.
                jsonArray.put(new String(params[i].getBytes(), "UTF-8"));
            }
            return jsonArray;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
    
    /** 根据Method名字和参数集合，obtain jsonObject string */
    private static String obtionJsonByMethodAndJSONArray(String methodName, JSONArray jsonArray) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("method", methodName);
            jsonObject.put("param", jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
    
    /** 根据Method名字，obtain jsonObject string */
    private static String obtionJsonByMethod(String methodName) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("method", methodName);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
