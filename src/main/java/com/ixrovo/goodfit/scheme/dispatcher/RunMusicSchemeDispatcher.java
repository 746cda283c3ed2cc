/*
 * Handles the bgm scheme by passing the parsed data to MusicServiceHelper according to the label.
 * The first two labels call static helper methods; the rest go through its shared instance.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;

import com.ixrovo.goodfit.runmusic.scheme.MusicServiceHelper;
import com.ixrovo.goodfit.scheme.model.SchemeData;

public class RunMusicSchemeDispatcher implements ISchemeBase {
	@Override
	public String getScheme() {
		return "bgm";
	}

	@Override
	public boolean handle(Context context, SchemeData data) {
		// res is set before the try, so a matched label whose helper throws is still reported as
		// handled; the Throwable is only printed.
		boolean res = true;
		try {
			switch (data.label) {
				case "popup_album_list":
					MusicServiceHelper.openSongAlbum(context, data);
					break;
				case "query_selected_album":
					MusicServiceHelper.queryAlbum(context, data);
					break;
				case "play_bgm":
					MusicServiceHelper.getInstance().playBgm(context, data);
					break;
				case "set_volume":
					MusicServiceHelper.getInstance().setVolume(context, data);
					break;
				case "change_audio":
					MusicServiceHelper.getInstance().changeAudio(context, data);
					break;
				case "play_online_bgm":
					MusicServiceHelper.getInstance().playOnlineBgm(context, data);
					break;
				case "set_bgm":
					MusicServiceHelper.getInstance().setBgm(context, data);
					break;
				case "service_unbind":
					MusicServiceHelper.getInstance().unbindBgmService(context, data);
					break;
				case "service_stop":
					MusicServiceHelper.getInstance().stopBgmService(context, data);
					break;
				case "get_bgm_status":
					MusicServiceHelper.getInstance().getBgmStatus(data);
					break;
				case "close_auto_change_info":
					MusicServiceHelper.getInstance().clearChangeAudio(data);
					break;
				default:
					res = false;
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}
}
