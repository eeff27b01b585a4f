/*
 * Holds a route's drive time, total distance and turn instructions. The two setters take raw
 * seconds and metres and store formatted Chinese text, so the getters return display strings, not
 * numbers.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PathPlanningContentBean implements Serializable {

	private static final long serialVersionUID = 1070783513900142954L;
	
	// 驱车时间
	private String driveTime ;
	// 总路程长度
	private String distance ;
	// 所有导航拐弯指引
	private ArrayList< String > allStep ;
	
	public String getDriveTime() {
		return driveTime;
	}
	public void setDriveTime(int driveTimeSecond) {
		/*设置驱车时间*/
		// 小于 3600s 只显示 分钟
		if( driveTimeSecond < 3600 ){
			// Integer division plus 1 rounds up and never shows zero: 0 s and 59 s give 1分钟, while
			// 120 s gives 3分钟.
			this.driveTime = ( driveTimeSecond / 60 + 1 ) + "分钟" ;
		}else{ // 大于等于3600s 显示 小时
			// Example: 3725 s gives 3725 / 3600 = 1 hour, and 3725 % 3600 = 125, 125 / 60 + 1 = 3,
			// so 1小时3分钟.
			this.driveTime = driveTimeSecond / 3600 + 
					"小时" + ( driveTimeSecond % 3600 / 60 + 1 ) + "分钟" ;
		}
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(int curDistance) {
		// m 0 - 1000
		if( curDistance < 1000 ){
			// Example: 999 stays in metres as 999米.
			distance = curDistance + "米" ;
		}else{
			// 米 除上 1000 运用 浮点 toDecimal( 1 个小数位 ) 千米
			float  km = new BigDecimal( ( float )( curDistance / 1000.0 ) )
					.setScale( 1 , BigDecimal.ROUND_HALF_UP ).floatValue(); // 显示一位几点几千米
			// Example: 1250 m gives 1.25, rounded half-up to one decimal as 1.3, so the text is
			// 1.3公里.
			distance = km + "公里" ;
		}
	} 
	public ArrayList<String> getAllStep() {
		return allStep;
	}
	public void setAllStep(ArrayList<String> allStep) {
		this.allStep = allStep;
	}
	 
	@Override
	public String toString() {
		return "PathPlanningContentBean [driveTime=" + driveTime
				+ ", distance=" + distance + ", allStep=" + allStep + "]";
	}
	
}
