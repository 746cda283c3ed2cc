/*
 * Maps the push_notification table through xUtils. Each public field is a column of the same name,
 * and id is the primary key.
 */
package com.pingan.papd.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "push_notification")
public class PushNotification implements Serializable{
	
	/**
	 * id serves as both the key annotation and a named column.
	 */
	@Id
	@Column(column = "id")
	public long id;
	
	@Column(column = "notificationId")
	public int notificationId;
	@Column(column = "notifyType")
	public int notifyType;
	@Column(column = "notifyId")
	public long notifyId;
	@Column(column = "content")
	public String content;
	@Column(column = "title")
	public String title;
	@Column(column = "userName")
	public String userName;
	@Column(column = "time")
	public long time;
	@Column(column = "ticker")
	public String ticker;
	@Column(column = "extValue")
	public String extValue;
	@Column(column = "extValue1")
	public String extValue1;
	@Column(column = "extValue2")
	public String extValue2;
	@Column(column = "extLongValue")
	public long extLongValue;
	
	/**
	 * Lists every field except id.
	 */
	@Override
	public String toString() {
		return "PushNotification [notificationId=" + notificationId
				+ ", notifyType=" + notifyType + ", notifyId=" + notifyId
				+ ", content=" + content + ", title=" + title + ", userName="
				+ userName + ", time=" + time + ", ticker=" + ticker
				+ ", extValue=" + extValue + ", extValue1=" + extValue1
				+ ", extValue2=" + extValue2 + ", extLongValue=" + extLongValue
				+ "]";
	}
}
