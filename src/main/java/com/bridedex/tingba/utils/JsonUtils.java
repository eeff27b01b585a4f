/*
 * Parses server replies into beans. Every public parser starts from getJsonObj, which turns
 * unparseable text into null, and the list parsers go through getList, which turns a missing or
 * non-array "list" into an empty array, so a bad reply yields an empty result. Fields are read
 * with jsonGetString, which gives null for a missing or JSON-null key, or with optInt and
 * optDouble, which fall back to 0 and NaN. toParkBean and toGroupInfoBean are shared by the list
 * and single-item parsers, and getAdBeans also builds group-buy images.
 */
package com.bridedex.tingba.utils;

import android.content.SharedPreferences;

import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.bean.AroundShopBean;
import com.bridedex.tingba.bean.CoolCarInfoBean;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.bean.FootprintBean;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.bean.SearchParkBean;
import com.bridedex.tingba.bean.VersionBean;

import java.util.ArrayList;

import org.json.JSONArray;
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
        // Null and text that is not a JSON object, such as "[1]" or an HTML error page, both give
        // null, so callers never see a JSONException.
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
        // True for any type of status, so a status of "ok" passes here although getStatus returns
        // NO_INT for it.
        return obj != null && obj.has("status");
    }

    public static boolean hasStatusAndIsZero(String json) {
        // True for {"status":0} and also for {"status":"0"}, since optInt converts numeric
        // strings. A reply without status, or text that is not JSON, gives NO_INT and so false.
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
        // A double is truncated, so 2.9 gives 2; a non-numeric value gives NO_INT.
        return obj.optInt(key, NO_INT);
    }

    public static String jsonGetString(JSONObject obj, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give null.
        // Any other value comes back in string form, so 42 gives "42".
        return obj.isNull(key) ? null : obj.optString(key, null);
    }

    /** The number of registered users in a getCountUser reply ("count"), 0 when absent. */
    public static int getCountUserNumber(String json) {
        JSONObject obj = getJsonObj(json);
        // Unlike getStatus, a missing or unparseable count gives 0.
        return obj == null ? 0 : obj.optInt("count");
    }

    /**
     * Writes a status-0 login reply into the "user" preferences under the keys BaseActivity reads.
     *
     * @return true when the reply was a success and was stored
     */
    public static boolean putLoginInfoToUserPreferences(String json, SharedPreferences sp) {
        JSONObject obj = getJsonObj(json);
        // Only a status of exactly 0 is stored; anything else leaves the preferences untouched.
        if (obj == null || jsonGetInt(obj, "status") != 0) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Putting a null string removes that key, so a field missing from the reply erases any
        // earlier value. identity and integral fall back to 0.
        editor.putString("userId", jsonGetString(obj, "userId"));
        editor.putString("headUrl", jsonGetString(obj, "headUrl"));
        editor.putString("bindPhone", jsonGetString(obj, "bindPhone"));
        editor.putString("nickName", jsonGetString(obj, "nickName"));
        editor.putString("plate", jsonGetString(obj, "plate"));
        editor.putInt("identity", obj.optInt("identity"));
        editor.putInt("integral", obj.optInt("integral"));
        // commit() writes synchronously and its result is returned, so a failed disk write reports
        // false even for a successful reply.
        return editor.commit();
    }

    /** The array "list" of a reply, empty when absent. */
    private static JSONArray getList(String json) {
        JSONObject obj = getJsonObj(json);
        JSONArray list = obj == null ? null : obj.optJSONArray("list");
        // Returning an empty array rather than null lets every list parser loop without a null
        // check.
        return list == null ? new JSONArray() : list;
    }

    /** The ads of a getAdv reply ("list" of {url, webUrl}). */
    public static ArrayList<AdBean> getAdImgUrlFromJson(String json) {
        // Only the "list" array is read and status is not checked, so an error reply with no list
        // gives an empty result, just like an empty success.
        return getAdBeans(getList(json));
    }

    private static ArrayList<AdBean> getAdBeans(JSONArray list) {
        ArrayList<AdBean> ads = new ArrayList<AdBean>();
        for (int i = 0; i < list.length(); i++) {
            // Each element must be a JSON object, because optJSONObject gives null for anything
            // else and item is used directly.
            JSONObject item = list.optJSONObject(i);
            AdBean ad = new AdBean();
            ad.setUrl(jsonGetString(item, "url"));
            ad.setWebUrl(jsonGetString(item, "webUrl"));
            ads.add(ad);
        }
        return ads;
    }

    /** The companies of a getDriving reply. */
    public static ArrayList<DriverServiceBean> getDriverServiceInfo(String json) {
        JSONArray list = getList(json);
        ArrayList<DriverServiceBean> beans = new ArrayList<DriverServiceBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            DriverServiceBean bean = new DriverServiceBean();
            bean.setDrivingId(jsonGetString(item, "drivingId"));
            bean.setOrgName(jsonGetString(item, "orgName"));
            bean.setAddr(jsonGetString(item, "addr"));
            // optString rather than jsonGetString, so a missing price becomes "" instead of null.
            bean.setPrice(item.optString("price"));
            bean.setImgUrl(jsonGetString(item, "imgUrl"));
            bean.setCallNum(item.optInt("callNum"));
            bean.setMob(jsonGetString(item, "mob"));
            bean.setDesc(jsonGetString(item, "desc"));
            bean.setDatetime(jsonGetString(item, "datetime"));
            beans.add(bean);
        }
        return beans;
    }

    /** The articles of a getInfo reply. */
    public static ArrayList<CoolCarInfoBean> getCoolCarInfo(String json) {
        JSONArray list = getList(json);
        ArrayList<CoolCarInfoBean> beans = new ArrayList<CoolCarInfoBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            CoolCarInfoBean bean = new CoolCarInfoBean();
            bean.setId(jsonGetString(item, "id"));
            bean.setTitle(jsonGetString(item, "title"));
            bean.setImgUrl(jsonGetString(item, "imgUrl"));
            bean.setDatetime(jsonGetString(item, "datetime"));
            beans.add(bean);
        }
        return beans;
    }

    /** The group-buys of a getGroup reply. */
    public static ArrayList<GroupInfoBean> getGroup(String json) {
        JSONArray list = getList(json);
        ArrayList<GroupInfoBean> beans = new ArrayList<GroupInfoBean>();
        for (int i = 0; i < list.length(); i++) {
            // Same mapping as getGroupInfo, through toGroupInfoBean.
            beans.add(toGroupInfoBean(list.optJSONObject(i)));
        }
        return beans;
    }

    /** The group-buy of a getGroupInfo reply ("group"), or null. */
    public static GroupInfoBean getGroupInfo(String json) {
        JSONObject obj = getJsonObj(json);
        JSONObject group = obj == null ? null : obj.optJSONObject("group");
        // Null when the reply is unparseable or "group" is absent or not an object.
        return group == null ? null : toGroupInfoBean(group);
    }

    private static GroupInfoBean toGroupInfoBean(JSONObject item) {
        GroupInfoBean bean = new GroupInfoBean();
        bean.setGroupId(jsonGetString(item, "groupId"));
        bean.setGroupName(jsonGetString(item, "groupName"));
        bean.setCost4Group(jsonGetString(item, "cost4Group"));
        bean.setCost(jsonGetString(item, "cost"));
        bean.setImgUrl(jsonGetString(item, "imgUrl"));
        // Counts are read with optInt, so a missing minPeople reads as 0.
        bean.setMinPeople(item.optInt("minPeople"));
        bean.setCurrPeople(item.optInt("currPeople"));
        bean.setAddr(jsonGetString(item, "addr"));
        bean.setDatetime(jsonGetString(item, "datetime"));
        bean.setEndDatetime(jsonGetString(item, "endDatetime"));
        bean.setMark(jsonGetString(item, "mark"));
        bean.setGroupDesc(jsonGetString(item, "groupDesc"));
        bean.setShopName(jsonGetString(item, "shopName"));
        bean.setCallCount(item.optInt("callCount"));
        // A fractional rating such as 4.5 is kept; a missing one gives 0.
        bean.setStarNum(item.optDouble("starNum", 0));
        bean.setTel(jsonGetString(item, "tel"));
        JSONArray imgList = item.optJSONArray("imgList");
        // Group images reuse the ad parser, so each one becomes an AdBean with url and webUrl. A
        // missing "imgList" gives an empty list.
        bean.setImgList(getAdBeans(imgList == null ? new JSONArray() : imgList));
        return bean;
    }

    /** The version of a getTerminalVersion reply (versionName, apkUrl). */
    public static VersionBean getVersionUpdateBean(String json) {
        JSONObject obj = getJsonObj(json);
        VersionBean bean = new VersionBean();
        // A missing versionName becomes "0", so the bean always has a version string, while a
        // missing apkUrl stays null.
        bean.setVersionName(obj.optString("versionName", "0"));
        bean.setApkUrl(jsonGetString(obj, "apkUrl"));
        return bean;
    }

    /** The parks of a loadParkData reply ("list" of {name, addr, datetime}). */
    public static ArrayList<SearchParkBean> getSearchParkBeans(String json) {
        JSONArray list = getList(json);
        ArrayList<SearchParkBean> beans = new ArrayList<SearchParkBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            SearchParkBean bean = new SearchParkBean();
            bean.setParkName(jsonGetString(item, "name"));
            bean.setAddr(jsonGetString(item, "addr"));
            bean.setDatetime(jsonGetString(item, "datetime"));
            beans.add(bean);
        }
        return beans;
    }

    /** The parks of a getPark or searchPark reply ("list"; ParkBean gives the field names). */
    public static ArrayList<ParkBean> getNearbyParkBeansFromJson(String json) {
        JSONArray list = getList(json);
        ArrayList<ParkBean> beans = new ArrayList<ParkBean>();
        for (int i = 0; i < list.length(); i++) {
            beans.add(toParkBean(list.optJSONObject(i)));
        }
        return beans;
    }

    /**
     * Package-private, so other classes in this package can also turn a single park object into a
     * ParkBean with the same key names.
     */
    static ParkBean toParkBean(JSONObject item) {
        ParkBean bean = new ParkBean();
        bean.setParkId(jsonGetString(item, "parkId"));
        bean.setParkName(jsonGetString(item, "name"));
        bean.setAddr(jsonGetString(item, "addr"));
        // The main coordinates are doubles and give NaN when missing. The second and third points
        // are kept as strings, "" when missing, and each direction is an int that defaults to 0.
        bean.setLatitude(item.optDouble("latitude"));
        bean.setLongitude(item.optDouble("longitude"));
        bean.setDirection(item.optInt("direction"));
        bean.setLatitude2(item.optString("latitude2"));
        bean.setLongitude2(item.optString("longitude2"));
        bean.setDirection2(item.optInt("direction2"));
        bean.setLatitude3(item.optString("latitude3"));
        bean.setLongitude3(item.optString("longitude3"));
        bean.setDirection3(item.optInt("direction3"));
        bean.setCost4Map(jsonGetString(item, "cost4Map"));
        bean.setCost4App(jsonGetString(item, "cost4App"));
        bean.setType(jsonGetString(item, "type"));
        bean.setCost(jsonGetString(item, "cost"));
        bean.setParkingTime(jsonGetString(item, "parkingTime"));
        bean.setTotalParkNum(jsonGetString(item, "totalParkNum"));
        bean.setMark(jsonGetString(item, "mark"));
        bean.setEnterDesc(jsonGetString(item, "enterDesc"));
        bean.setLandmark(jsonGetString(item, "landmark"));
        bean.setSupply(jsonGetString(item, "supply"));
        bean.setTel(jsonGetString(item, "tel"));
        // Only an isCollected of 1 marks the park as collected; 0, 2 or a missing key all give
        // false.
        bean.setCollected(item.optInt("isCollected") == 1);
        return bean;
    }

    /** The collected parks of a getCollectsPark reply ("list"). */
    public static ArrayList<ParkCollectBean> getMyCollects(String json) {
        JSONArray list = getList(json);
        ArrayList<ParkCollectBean> beans = new ArrayList<ParkCollectBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            ParkCollectBean bean = new ParkCollectBean();
            bean.setParkId(jsonGetString(item, "parkId"));
            bean.setParkName(jsonGetString(item, "name"));
            bean.setAddress(jsonGetString(item, "addr"));
            // Missing coordinates become NaN, which compares unequal to every number, itself
            // included.
            bean.setLatitude(item.optDouble("latitude"));
            bean.setLongitude(item.optDouble("longitude"));
            beans.add(bean);
        }
        return beans;
    }

    /** The park of a getParkInfo reply ("park", with its images "imgs" and their "imgsDesc"), or null. */
    public static ParkBean getParkContentFromJson(String json) {
        JSONObject obj = getJsonObj(json);
        // A reply without a "park" object gives null, not an empty bean.
        JSONObject park = obj == null ? null : obj.optJSONObject("park");
        if (park == null) {
            return null;
        }
        ParkBean bean = toParkBean(park);
        // imgs and imgsDesc are read as two independent lists; a description lines up with an
        // image only by sharing its index.
        bean.setArrParkImgs(strings(park.optJSONArray("imgs")));
        bean.setArrParkImgsDesc(strings(park.optJSONArray("imgsDesc")));
        return bean;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        // A null array, from a missing key, yields an empty list; elements are converted with
        // optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The reviews of a getParkTop2Reply or getParkReply reply. */
    public static ArrayList<ReplyBean> getReplys(String json) {
        JSONArray list = getList(json);
        ArrayList<ReplyBean> beans = new ArrayList<ReplyBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            ReplyBean bean = new ReplyBean();
            bean.setId(jsonGetString(item, "replyId"));
            bean.setReplierName(jsonGetString(item, "nickName"));
            bean.setHeadUrl(jsonGetString(item, "headUrl"));
            bean.setReplyDatetime(jsonGetString(item, "datetime"));
            bean.setReplyContent(jsonGetString(item, "content"));
            // Likes default to 0 when absent.
            bean.setGood(item.optInt("good"));
            beans.add(bean);
        }
        return beans;
    }

    /** The shops of a getAroundShop reply. */
    public static ArrayList<AroundShopBean> getParkAroundShop(String json) {
        JSONArray list = getList(json);
        ArrayList<AroundShopBean> beans = new ArrayList<AroundShopBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            AroundShopBean bean = new AroundShopBean();
            bean.setShopName(jsonGetString(item, "shopName"));
            bean.setAddr(jsonGetString(item, "addr"));
            // Distance and cost are ints: 0 when missing, with any fraction dropped.
            bean.setDistance(item.optInt("distance"));
            bean.setDesc(jsonGetString(item, "desc"));
            bean.setCost(item.optInt("cost"));
            bean.setTel(jsonGetString(item, "tel"));
            bean.setImgUrl(jsonGetString(item, "imgUrl"));
            beans.add(bean);
        }
        return beans;
    }

    /** The footprints of a getFootprint reply. */
    public static ArrayList<FootprintBean> getMyFootprint(String json) {
        JSONArray list = getList(json);
        ArrayList<FootprintBean> beans = new ArrayList<FootprintBean>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            FootprintBean bean = new FootprintBean();
            bean.setParkId(jsonGetString(item, "parkId"));
            // parkName comes from "name", as in the park and collect parsers.
            bean.setParkName(jsonGetString(item, "name"));
            bean.setDatetime(jsonGetString(item, "datetime"));
            beans.add(bean);
        }
        return beans;
    }
}
