/*
 * Persists the data post interval, in seconds, as an int preference.
 */
package com.tendcloud.tenddata.events;

public class DataPolicy {

	public static void setDataPostPolicy(int seconds) {
		PreferenceHelper.putInt(SdkConfig.context,"SkyEyeRYMpref_shorttime", "SkyEyeRYMDataPolicyKey", seconds);
	}
}
