/*
 * Serializable pair of scheme content and type that travels inside an Intent. getIntent builds an
 * Intent with the scheme action and stores a new item under the EXTRA key, so a receiver that
 * filters on that action reads it back by EXTRA.
 */
package com.ixrovo.goodfit.scheme.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class SchemeItem implements Serializable {
	public static String ACITVITY_ACTION = "com.ixrovo.goodfit.scheme";
	public static String EXTRA = "extra";
	public static String TYPE = "type";
	public static String CONTENT = "content";

	private static final long serialVersionUID = -412148671485659451L;
	public String content;
	public String type;

	public SchemeItem(String content, String type) {
		this.content = content;
		this.type = type;
	}

	public static Intent getIntent(Context context,String content,String type) {
		Intent intent = new Intent();
		intent.setAction(SchemeItem.ACITVITY_ACTION);
		SchemeItem item = new SchemeItem(content, type);
		intent.putExtra(SchemeItem.EXTRA, item);
		return intent;
	}
}
