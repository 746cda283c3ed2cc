/*
 * Handles the global_user_center scheme by label: my opens UserDataActivity and sports_rank opens
 * UserCenterSportsRankActivity, each with NEW_TASK when the context is not an Activity.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.usercenter.data.sports.UserCenterSportsRankActivity;
import com.ixrovo.goodfit.usercenter.data.userdata.UserDataActivity;

public class UserCenterSchemeDispatcher implements ISchemeBase {

	@Override
	public String getScheme() {
		return "global_user_center";
	}

	@Override
	public boolean handle(Context context, SchemeData data) {
		Uri uri = Uri.parse(data.description);
		String content = uri.getQueryParameter("content");
		boolean res = true;

		switch (data.label) {
			case "badge":
				break;
			case "body_test":

				break;
			case "my":
				// A RuntimeException from building or starting the intent is dropped, and the
				// label still counts as handled.
				try {
					Intent intent = new Intent(context, UserDataActivity.class);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (RuntimeException re) {
				}
				break;
			case "sports_rank":
				try {
					Intent rankIntent = new Intent(context, UserCenterSportsRankActivity.class);
					if (!(context instanceof Activity)) {
						rankIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(rankIntent);
				} catch (RuntimeException re) {
				}
				break;
			// Labels outside the listed cases report unhandled.
			default:
				res = false;
				break;
		}
		return res;
	}

}
