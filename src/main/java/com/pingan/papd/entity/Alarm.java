/*
 * Maps the alarm table through xUtils annotations and holds strings named as Intent actions and
 * extra keys for alarm broadcasts. The four column fields are private. Only alarm_time has a
 * getter here.
 */
package com.pingan.papd.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 跟数据库Table:alarm的映射
 */
@Table(name="alarm")
public class Alarm implements Serializable{
	
	/**
	 *  Intent action当前app唯一闹钟设置广播
	 */
	public static final String ACTION_UPDATE_ALARM = "action_update_alarm";
	
	
	/**
	 *  开机自动启动闹铃广播
	 */
	public static final String ACTION_BOOTCOMPLETE_SET_ALARMS = "action_bootcomplete_set_alarms";
	
	/**
	 * 注销后，闹铃全关闭
	 */
	public static final String ACTION_CLOSE_ALL_ALARMS = "action_close_all_alarms";
	
	/**
	 *  Intent Extra Data alarm的key,传递的标实
	 */
	public static final String EXTRAS_LSIT_ALARM_ITEM = "extras_list_alarm_item";
	
	/**
	 *  Intent Extra Data alarm的key List<Alarm>的类型名字
	 */
	public static final String ALARMS_LIST = "alarms_list";
	
	/**
	 * Same value as PushedAlarm's, but each class is checked against its own identifier during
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
	
	public static final String ACTION_UPDATE_LIST_ALARM  = "action_update_list_alarm";//添加闹钟属性
	
	public static final String EXTRAS_ALARM_ITEM = "extras_alarm_item";//添加闹钟属性
	
	public static final String ACTION_PUSHED_ALARM = "action_pushed_alarm";//push的闹钟属性
	
	public static final String UPDATE_ALARM = "update_alarm";//更新的闹钟
	
	public static final String EXTRAS_ALARM ="extras_alarm";//更新的闹钟参数
	
	public static final String EXTRAS_ALARM_ID = "extras_alarm_id";
	
	public long getAlarm_time() {
		return alarm_time;
	}
	

}
