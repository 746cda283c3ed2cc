/*
 * Holds one calendar event read from JSON by Gson, which fills each field from the key of the same
 * name. Most getters return fields as stored, but a few convert them. The alarm offset is divided
 * by 60. The repeat days become a list of two-letter weekday codes. The repeat end timestamp
 * becomes a date string. The account and display names fall back to a fixed default name.
 */
package com.pingan.papd.calendar.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.hm.sdk.android.util.DateUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CalendarData implements Serializable{
	public static final String OPERATION_ADD = "add";
	public static final String OPERATION_DELETE = "delete";
	public static final String OPERATION_UPDATE = "update";
	public static final String OPERATION_OVERRIDE = "override";
	
	private boolean autoJumpSetting;
	
	private int alarmOffset;
	
	private boolean alarm;
	
	private String startDate;//开始时间

	private String endDate;//结束时间
	
	private int[] repeatOfWeek;//重复的天数
	
	private String url;
	
	private String displayName;//名称
	
	private String notes;
	
	private String repeatEndDate;//终止重复

	private String title;
	
	private String location;
	
	private String accountName; //账户日历的名称
	
	private String operateType;
	
	/**
	 * Converts the object to text and lets Gson map it onto the fields. Keys that are absent leave
	 * the Java defaults: 0, false or null. A null json fails on toString().
	 */
	public static CalendarData parseFromJson(JSONObject json){
		return new Gson().fromJson(json.toString(), CalendarData.class);
	}
	
	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Integer division by 60, so a stored 90 gives 1 and a stored 59 gives 0.
	 */
	public int getAlarmOffset(){
		return alarmOffset/60;
	}

	public int[] getRepeatOfWeek() {
		return repeatOfWeek;
	}
	
	/**
	 * Each entry from 0 to 6 appends its code plus a comma, and any other value adds nothing. For
	 * example, [1, 3] builds "MO,WE," and returns "MO,WE;". A null or empty array returns null.
	 */
	public String getRepeatOfWeekStr(){
		if(repeatOfWeek == null || repeatOfWeek.length == 0){
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<repeatOfWeek.length;i++){
			// 0 = 周日 ... 6 = 周六
			switch (repeatOfWeek[i]) {
			case 0:
				sb.append("SU,");
				break;
			case 1:
				sb.append("MO,");
				break;
			case 2:
				sb.append("TU,");
				break;
			case 3:
				sb.append("WE,");
				break;
			case 4:
				sb.append("TH,");
				break;
			case 5:
				sb.append("FR,");
				break;
			case 6:
				sb.append("SA,");
				break;

			default:
				break;
			}
		}
		
		// Replaces the comma after the last code with a semicolon to end the list.
		return sb.replace(sb.length()-1, sb.length(), ";").toString();
	}
	
	public String getUrl() {
		return url;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * repeatEndDate must hold a decimal long, because Long.parseLong throws NumberFormatException
	 * for null or non-numeric text.
	 */
	public String getRepeatEndDate() {
		return DateUtil.tranlateTimeStamp2Date(Long.parseLong(repeatEndDate));
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getLocation(){
		return location;
	}
	
	public boolean isAutoJumpSetting() {
		return autoJumpSetting;
	}

	/**
	 * Only null is replaced by the default. An empty string is returned as it is, unlike
	 * getDisplayName.
	 */
	public String getAccountName() {
		return accountName == null ? "gdFit" : accountName;
	}

	public String getOperateType(){
		return operateType;
	}
	
	public boolean isAlarm() {
		return alarm;
	}

	/**
	 * Both null and empty text fall back to the default name.
	 */
	public String getDisplayName() {
		return TextUtils.isEmpty(displayName) ? "gdFit" : displayName;
	}

}
