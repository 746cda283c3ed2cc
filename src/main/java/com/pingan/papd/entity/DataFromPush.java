/*
 * Serializable holder for values carried by a push message. Its public fields also have accessors.
 */
package com.pingan.papd.entity;

import java.io.Serializable;

public class DataFromPush implements Serializable {

	private static final long serialVersionUID = 6295598276631332569L;
	
	public long mid;

	public String batchNo;

	public String baseString;

	// action:1:上传2:更新
	public int action;

	// displayStyle:0原生的方式展示，1网页展示
	public int displayStyle;
	// 业务参数:xmlString base string
	public DataItemContent mDataItemContent;
	//点支持数据上传
	public String dotSpecialPara;
	
	public String getBaseString() {
		return baseString;
	}

	public void setBaseString(String baseString) {
		this.baseString = baseString;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public DataItemContent getmDataItemContent() {
		return mDataItemContent;
	}

	public void setmDataItemContent(DataItemContent mDataItemContent) {
		this.mDataItemContent = mDataItemContent;
	}

	public String getBatchNo() {
		return batchNo;
	}

	/**
	 * Returns this, so calls can be chained after construction.
	 */
	public DataFromPush setBatchNo(String batchNo) {
		this.batchNo = batchNo;
		return this;
	}
}
