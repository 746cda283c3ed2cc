/*
 * Maps the push_alarm table with the same four columns as Alarm. Unlike Alarm, it has a getter and
 * setter for each column.
 */
package com.pingan.papd.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 跟数据库Table:push_alarm的映射
 */
@Table(name="push_alarm")
public class PushedAlarm implements Serializable {

	/**
	 * Equal to Alarm's value, but each class is checked against its own identifier during
	 * deserialization.
	 */
	private static final long serialVersionUID = 6829116600799452008L;
	
	/**
	 * alarm_id is the primary key column.
	 */
	@Id(column = "alarm_id")
	private int alarm_id;
	@Column(column = "task_id")
	private long  task_id;
	@Column(column = "alarm_time")
	private long  alarm_time;
	@Column(column = "alarm_content")
	private String alarm_content;
	
	public int getAlarm_id() {
		return alarm_id;
	}
	public void setAlarm_id(int alarm_id) {
		this.alarm_id = alarm_id;
	}
	public long getAlarm_time() {
		return alarm_time;
	}
	public void setAlarm_time(long alarm_time) {
		this.alarm_time = alarm_time;
	}
	public long getTask_id() {
		return task_id;
	}
	public void setTask_id(long task_id) {
		this.task_id = task_id;
	}
	public String getAlarm_content() {
		return alarm_content;
	}
	public void setAlarm_content(String alarm_content) {
		this.alarm_content = alarm_content;
	}

	
	

}
