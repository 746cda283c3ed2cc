/*
 * Serializable response wrapper; value is null until assigned.
 */
package com.pingan.papd.entity;

import com.ixrovo.hm.sdk.android.entity.NotificationProfile;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiArcheryNotificationProfileArrayResp implements Serializable{
	public ArrayList<NotificationProfile> value;
	
	public ApiArcheryNotificationProfileArrayResp (){

	}
}
