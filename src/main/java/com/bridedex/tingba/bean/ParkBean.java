/*
 * Serializable record of one parking lot: a primary coordinate and heading, two further coordinate
 * and heading groups, prices, capacity, facility flags, contact details and image lists. It
 * carries data only; every accessor reads or writes one field with no checks. Several sample keys
 * are 0/1 integers that are held here as booleans, and most counts and prices stay as display
 * strings, for example cost "2元" and totalParkNum "266".
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ParkBean implements Serializable {

	/**
	 * Fixed so that serialized copies keep matching after compatible changes; a new value rejects
	 * copies written before it.
	 */
	private static final long serialVersionUID = -5227543050791459215L;
 
	// "parkId"
	private String parkId ;
	// 优惠后 价格
	// "cost4App":"1元",
	private String cost4App ; // 在App显示 优惠价格
	/**
	 * Two price strings sit side by side: cost4App for in-app text and cost4Map for the map marker
	 * label. They are set independently, and neither one is derived from cost or from the other.
	 */
	private String cost4Map ; // 在MapMark 上 打印
	// "latitude"
	private double latitude ;
	// "longitude"
	private double longitude ;
	// "direction":360,
	private int direction ;
	// "latitude2"
	private String latitude2 ;
	// "longitude2"
	private String longitude2 ;
	// "direction2":360,
	private int direction2 ;
	// "latitude3"
	private String latitude3 ;
	// "longitude3"
	private String longitude3 ;
	// "direction3":123,
	private int direction3 ;
	// "name"
	private String parkName ;
	// "addr"
	private String addr ;
	// "type":"经济型",
	private String type ;
	// "cost":"2元",
	private String cost ;
	// "parkingTime":"9点",
	private String parkingTime ;
	// "totalParkNum":"266",
	private String totalParkNum ;
	// "mark":"36",
	private String mark ;
	// "enterDesc":"";
	private String enterDesc ;
	// "hasOthersEnter":0, 是否有其他入口
	private boolean hasOthersEnter ;
	// "landmark"
	private String landmark ;
	// "isOpen"
	private boolean isOpen ;
	// "setting":"固定车位",
	private String setting ;
	// "carPark":"公共停车",
	private String carPark ;
	// "free":"按小时",
	private String free ;
	// "hasMonth":1, 是否有包月
	private boolean hasMonth ;
	// "supply":"充电",
	private String supply ;
	// "securityGuard":1, 是否有保安
	private boolean securityGuard ;
	// "manage":"物业自主",
	private String manage ;
	// "contacts"
	private String contacts ;
	// "tel"
	private String tel ;
	// "isWantOrder":0, 是否抢单停车位
	private boolean isWantOrder ;
	// "cooperateType": 0=普通 1=全天停车位
	private String cooperateType ; 
	// "isCollected": 1 = 收藏 = true 反之 false
	private boolean isCollected ;
	// 停车场图片
	private ArrayList< String > arrParkImgs ;
	/**
	 * Both image lists start null, unlike GroupInfoBean's imgList, so readers must check for null;
	 * nothing here ties the two lists' lengths or order together.
	 */
	private ArrayList< String > arrParkImgsDesc ;
	
	public String getParkId() {
		return parkId;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public String getCost4App() {
		return cost4App;
	}
	public void setCost4App(String cost4App) {
		this.cost4App = cost4App;
	}
	/**
	 * The primary point is held as doubles, ready for map use, while the second and third points
	 * are kept as strings and must be parsed before use.
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * Headings are ints; the samples show values such as 123 and 360, and there is no range check
	 * here.
	 */
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public String getLatitude2() {
		return latitude2;
	}
	public void setLatitude2(String latitude2) {
		this.latitude2 = latitude2;
	}
	public String getLongitude2() {
		return longitude2;
	}
	public void setLongitude2(String longitude2) {
		this.longitude2 = longitude2;
	}
	/**
	 * Each further point has its own heading, so latitude2, longitude2 and direction2 form one
	 * group, and the fields ending in 3 form another.
	 */
	public int getDirection2() {
		return direction2;
	}
	public void setDirection2(int direction2) {
		this.direction2 = direction2;
	}
	public String getLatitude3() {
		return latitude3;
	}
	public void setLatitude3(String latitude3) {
		this.latitude3 = latitude3;
	}
	public String getLongitude3() {
		return longitude3;
	}
	public void setLongitude3(String longitude3) {
		this.longitude3 = longitude3;
	}
	public int getDirection3() {
		return direction3;
	}
	public void setDirection3(int direction3) {
		this.direction3 = direction3;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getParkingTime() {
		return parkingTime;
	}
	public void setParkingTime(String parkingTime) {
		this.parkingTime = parkingTime;
	}
	public String getTotalParkNum() {
		return totalParkNum;
	}
	public void setTotalParkNum(String totalParkNum) {
		this.totalParkNum = totalParkNum;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getEnterDesc() {
		return enterDesc;
	}
	public void setEnterDesc(String enterDesc) {
		this.enterDesc = enterDesc;
	}
	/**
	 * hasOthersEnter, hasMonth, securityGuard and isWantOrder arrive as 0 or 1 in the samples and
	 * are held as booleans, so they need converting when the bean is filled; each is false when
	 * unset.
	 */
	public boolean isHasOthersEnter() {
		return hasOthersEnter;
	}
	public void setHasOthersEnter(boolean hasOthersEnter) {
		this.hasOthersEnter = hasOthersEnter;
	}
	public String getLandmark() {
		return landmark;
	}
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}
	/**
	 * The field isOpen gets the accessors isOpen and setOpen, so bean-property tooling sees the
	 * property as open rather than isOpen; the same holds for isWantOrder and isCollected.
	 */
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getSetting() {
		return setting;
	}
	public void setSetting(String setting) {
		this.setting = setting;
	}
	public String getCarPark() {
		return carPark;
	}
	public void setCarPark(String carPark) {
		this.carPark = carPark;
	}
	public String getFree() {
		return free;
	}
	public void setFree(String free) {
		this.free = free;
	}
	/**
	 * Reads the monthly-pass flag, false unless a setter has stored true.
	 */
	public boolean isHasMonth() {
		return hasMonth;
	}
	public void setHasMonth(boolean hasMonth) {
		this.hasMonth = hasMonth;
	}
	public String getSupply() {
		return supply;
	}
	public void setSupply(String supply) {
		this.supply = supply;
	}
	/**
	 * Reads the security-guard flag, false unless a setter has stored true.
	 */
	public boolean isSecurityGuard() {
		return securityGuard;
	}
	public void setSecurityGuard(boolean securityGuard) {
		this.securityGuard = securityGuard;
	}
	public String getManage() {
		return manage;
	}
	public void setManage(String manage) {
		this.manage = manage;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public boolean isWantOrder() {
		return isWantOrder;
	}
	public void setWantOrder(boolean isWantOrder) {
		this.isWantOrder = isWantOrder;
	}
	/**
	 * Kept as text although the sample codes are 0 and 1, so compare it with the strings "0" and
	 * "1", not with ints.
	 */
	public String getCooperateType() {
		return cooperateType;
	}
	public void setCooperateType(String cooperateType) {
		this.cooperateType = cooperateType;
	}
	/**
	 * True means the lot is collected, following the rule that key value 1 maps to true; the
	 * default is false.
	 */
	public boolean isCollected() {
		return isCollected;
	}
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public ArrayList<String> getArrParkImgs() {
		return arrParkImgs;
	}
	public void setArrParkImgs(ArrayList<String> arrParkImgs) {
		this.arrParkImgs = arrParkImgs;
	}
	/**
	 * Also returns null until set, and holds the same reference the setter received.
	 */
	public ArrayList<String> getArrParkImgsDesc() {
		return arrParkImgsDesc;
	}
	public void setArrParkImgsDesc(ArrayList<String> arrParkImgsDesc) {
		this.arrParkImgsDesc = arrParkImgsDesc;
	}
	/**
	 * cost4Map accessors sit here but pair with cost4App near the top.
	 */
	public String getCost4Map() {
		return cost4Map;
	}
	public void setCost4Map(String cost4Map) {
		this.cost4Map = cost4Map;
	}
	
	@Override
	public String toString() {
		// Prints every field, including both image lists; a list that was never set prints as
		// null.
		return "ParkBean [parkId=" + parkId + ", cost4App=" + cost4App
				+ ", cost4Map=" + cost4Map + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", direction=" + direction
				+ ", latitude2=" + latitude2 + ", longitude2=" + longitude2
				+ ", direction2=" + direction2 + ", latitude3=" + latitude3
				+ ", longitude3=" + longitude3 + ", direction3=" + direction3
				+ ", parkName=" + parkName + ", addr=" + addr + ", type="
				+ type + ", cost=" + cost + ", parkingTime=" + parkingTime
				+ ", totalParkNum=" + totalParkNum + ", mark=" + mark
				+ ", enterDesc=" + enterDesc + ", hasOthersEnter="
				+ hasOthersEnter + ", landmark=" + landmark + ", isOpen="
				+ isOpen + ", setting=" + setting + ", carPark=" + carPark
				+ ", free=" + free + ", hasMonth=" + hasMonth + ", supply="
				+ supply + ", securityGuard=" + securityGuard + ", manage="
				+ manage + ", contacts=" + contacts + ", tel=" + tel
				+ ", isWantOrder=" + isWantOrder + ", cooperateType="
				+ cooperateType + ", isCollected=" + isCollected
				+ ", arrParkImgs=" + arrParkImgs + ", arrParkImgsDesc="
				+ arrParkImgsDesc + "]";
	} 
	
}
