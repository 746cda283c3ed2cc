/*
 * Gives callers a singleton entry point for one-off sounds. Each request turns a name into a path,
 * wraps it in a one-element list and starts SoundMediaPlayService with a play intent, which passes
 * the list to SoundMediaPlayer. Playback happens in the service, not in these calls.
 */
package com.ixrovo.goodfit.run.music;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class SoundMediaPlayerHelper {

    private Context context;
    private static volatile SoundMediaPlayerHelper instance = null;

    private SoundMediaPlayerHelper(Context context) {
        // The application context is kept so startService works beyond the caller's lifetime and
        // the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static SoundMediaPlayerHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (SoundMediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new SoundMediaPlayerHelper(context);
                }
            }
        }

        return instance;
    }

    public int playSound(String soundPath) {
        return playSound(soundPath, false);
    }

    public int playSound(String soundPath, boolean isFromAssets) {
        return playSoundResource(soundPath, isFromAssets, false);
    }

    public int playSoundEffect(String soundPath) {
        return playSoundResource(soundPath, true, true);
    }

    public int playSoundResource(String soundPath, boolean isFromAssets, boolean internal) {

        if (internal) {
            if (internal) {
                soundPath = "soundeffect/" + soundPath;
            }

            soundPath = "assets://" + soundPath;
        } else if (isFromAssets) {
            soundPath = "assets://" + soundPath;
        }

        playSingleSound(soundPath);
        return 0;
    }

    public void startPlayService(ArrayList<String> soundIdList) {
        Intent intent = new Intent(context, SoundMediaPlayService.class);
        intent.setAction(SoundMediaPlayService.SOUND_PLAY_ACTION_PLAY);
        // The key must match SOUND_LIST in SoundMediaPlayService.
        intent.putStringArrayListExtra("soundList", soundIdList);
        context.startService(intent);

    }

    /**
     * A single sound replaces whatever queue SoundMediaPlayer holds, since setting a list restarts
     * from its head.
     */
    public void playSingleSound(String sound) {
        ArrayList<String> mp3list = new ArrayList<String>();
        mp3list.add(sound);
        startPlayService(mp3list);

    }

}
