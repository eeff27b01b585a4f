/*
 * Serializable holder for one group-buying offer, with one plain getter and setter per field and
 * no validation or derived values. Prices, times and the mark are kept as the strings they arrive
 * as, for example cost "30元", while the people counts, call count and star rating are numeric.
 * Java serialization of a whole instance also writes imgList, so every element in it must itself
 * be serializable for that to succeed.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfoBean implements Serializable {
	/**
	 * Fixed so that serialized copies still match this class after compatible changes; changing
	 * the value makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 4940398638623976207L;

	private String groupId ; //"groupId"
	private String groupName ; //"groupName"
	/**
	 * Both prices are display strings that include the currency unit, so comparing them as amounts
	 * needs parsing first.
	 */
	private String cost4Group ; //"cost4Group":"20元",
	private String cost ; //"cost":"30元",
	private String imgUrl ; //"imgUrl"
	/**
	 * minPeople and currPeople default to 0 when unset, and nothing here checks one against the
	 * other.
	 */
	private int minPeople ; //"minPeople":5,
	private int currPeople ; //"currPeople":3,
	private String addr ; //"addr"
	/**
	 * The three times are plain text in the form of the samples, such as "2012-11-11 11:11:00", so
	 * any ordering or expiry check must parse them first.
	 */
	private String datetime ; //datetime:"2012-11-11 11:11:00",
	private String endDatetime ;//"endDatetime":"8888-01-01 01:01:00",
	private String deadline ; //"deadline":"2012-01-01 01:01:00",
	private String mark ; //"mark":"1",
	private String groupDesc ;// "groupDesc":"团购描述",
	private String shopName ;//"shopName":"商户名称",
	private int callCount ;// 打电话次数  "callCount":523,
	/**
	 * Held as a double, for example 4.5, although the key's sample value is quoted text, so
	 * whatever fills it must convert.
	 */
	private double starNum ;  // "starNum" : "4.5", 
	private String tel ;// "tel"
	/**
	 * Starts as an empty list, so getImgList returns non-null until setImgList replaces the list;
	 * passing null there gives that up.
	 */
	private ArrayList< AdBean > imgList = new ArrayList< AdBean >( ) ; // "imgList" : [] }, 
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getCost4Group() {
		return cost4Group;
	}
	public void setCost4Group(String cost4Group) {
		this.cost4Group = cost4Group;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getMinPeople() {
		return minPeople;
	}
	public void setMinPeople(int minPeople) {
		this.minPeople = minPeople;
	}
	public int getCurrPeople() {
		return currPeople;
	}
	public void setCurrPeople(int currPeople) {
		this.currPeople = currPeople;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getEndDatetime() {
		return endDatetime;
	}
	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getGroupDesc() {
		return groupDesc;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getCallCount() {
		return callCount;
	}
	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}
	public double getStarNum() {
		return starNum;
	}
	public void setStarNum(double starNum) {
		this.starNum = starNum;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public ArrayList<AdBean> getImgList() {
		// Returns the list held in the field, so adding to it changes this bean.
		return imgList;
	}
	public void setImgList(ArrayList<AdBean> imgList) {
		this.imgList = imgList;
	}
	@Override
	public String toString() {
		// imgList prints through the list's own toString, which calls each AdBean's toString.
		return "GroupInfoBean [groupId=" + groupId + ", groupName="
				+ groupName + ", cost4Group=" + cost4Group + ", cost=" + cost
				+ ", imgUrl=" + imgUrl + ", minPeople=" + minPeople
				+ ", currPeople=" + currPeople + ", addr=" + addr
				+ ", datetime=" + datetime + ", endDatetime=" + endDatetime
				+ ", deadline=" + deadline + ", mark=" + mark
				+ ", groupDesc=" + groupDesc + ", shopName=" + shopName
				+ ", callCount=" + callCount + ", starNum=" + starNum
				+ ", tel=" + tel + ", imgList=" + imgList + "]";
	}
}
