/*
 * Handles the headline scheme by mapping the parsed label to a media or message-settings screen.
 * Eight labels forward the parsed extra and the description, passed as JSON text, to
 * IMediaSchemeRegister. goto_message_settings opens MessageSettingsActivity directly.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.modulemessage.ui.MessageSettingsActivity;
import com.ixrovo.video.launcher.scheme.IMediaSchemeRegister;

public class HeadLineSchemeDispatcher implements ISchemeBase {

	@Override
	public boolean handle(Context context, SchemeData data) {
		boolean res = true;
		// Null data, an empty label or an empty description all return false before any label is
		// examined.
		if (null == data) {
			return false;
		}

		if (TextUtils.isEmpty(data.label)) {
			return false;
		}

		if (TextUtils.isEmpty(data.description)) {
			return false;
		}

		Object extraInfo = data.extra;
		String jsonData = data.description;

		switch (data.label) {
			case "takePhoto": {
				IMediaSchemeRegister.gotoTakePhoto(context, extraInfo, jsonData);
			}
			break;
			case "recordVideo": {
				IMediaSchemeRegister.gotoRecordVideo(context, extraInfo, jsonData);
			}
			break;
			case "selectPicture": {
				IMediaSchemeRegister.gotoSelectPicture(context, extraInfo, jsonData);
			}
			break;
			case "previewVideo": {
				IMediaSchemeRegister.gotoVideoPreview(context, extraInfo, jsonData);
			}
			break;
			case "selectVideo": {
				IMediaSchemeRegister.gotoVideoAlbum(context, extraInfo, jsonData);
			}
			break;
			case "shortVideo": {
				IMediaSchemeRegister.gotoVideoDetail(context, extraInfo, jsonData);
			}
			break;
			case "cycleVideo": {
				IMediaSchemeRegister.gotoCycleVideo(context, extraInfo, jsonData);
			}
			break;
			case "showGoods": {
				IMediaSchemeRegister.gotoShowGoods(context, extraInfo, jsonData);
			}
			break;
			case "goto_message_settings": {
				gotoMessageSettings(context);
			}
			break;
			// Unknown labels report unhandled; each listed label reports true whatever the called
			// method does.
			default:
				res = false;
				break;
		}
		return res;
	}

	@Override
	public String getScheme() {
		return "headline";
	}

	/**
	 * Adds no NEW_TASK flag, unlike the run and user-center handlers do for non-Activity contexts.
	 */
	public static void gotoMessageSettings(Context context) {
		Intent intent = new Intent(context, MessageSettingsActivity.class);
		context.startActivity(intent);
	}
}
