/*
 * Runs as a started service that turns intents into sound playback on the shared SoundMediaPlayer.
 * A play intent carries a list of sound paths; the service queues the list and then applies a
 * volume read from a stored percentage. A set-volume intent changes only the volume. A phone-state
 * listener registered in onCreate and removed in onDestroy tracks calls, and play intents arriving
 * during a call are dropped. Binding returns null, so clients reach the service only through
 * startService.
 */
package com.ixrovo.goodfit.run.music;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class SoundMediaPlayService extends Service {
    private static final String TAG = "SoundMediaPlayService";
    public static final String SOUND_PLAY_ACTION_PLAY = "com.ixrovo.goodfit.run.music.ACTION.SOUND_PLAY_ACTION_PLAY";
    public static final String SOUND_PLAY_ACTION_SET_VOLUME = "com.ixrovo.goodfit.run.music.ACTION.SOUND_PLAY_ACTION_SET_VOLUME";

    /**
     * Extra key for the path list; must match the literal "soundList" used by
     * SoundMediaPlayerHelper.
     */
    private final static String SOUND_LIST = "soundList";
    /**
     * Extra key for a float volume that is already a 0 to 1 fraction, not a percentage.
     */
    private final static String VOLUME = "volume";
    private final Binder localBinder = new LocalBinder();

    private PhoneStateListener phoneStateListener;

    // true while a call is ringing or active; playback requests are skipped then
    private boolean inCall = false;


    public class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
        PajkLogger.log(TAG, "onCreate");
        super.onCreate();



        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Both ringing and an active call count as being in a call.
                        inCall = true;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                    default:
                        // Idle and any unrecognised state clear the flag.
                        inCall = false;
                        break;
                }
            }
        };

        TelephonyManager mgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        // Without a TelephonyManager no listener is registered and inCall stays false, so playback
        // is never blocked.
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            PajkLogger.log(TAG, "onStartCommand:" + action);
            // A play request during a call is dropped, not queued; it also fails the set-volume
            // test below, so nothing happens.
            if (SOUND_PLAY_ACTION_PLAY.equals(action)&&!inCall) {
                ArrayList<String> soundList = intent.getStringArrayListExtra(SOUND_LIST);
                float volume = 0.7f;
                // The stored value is a percentage string, e.g. "50" gives 0.5; missing or empty
                // keeps 0.7, and a non-integer such as "50.5" throws and falls back to 0.7.
                String volume_str = SharedPreferenceUtil.getString(this, "log_status", "sound_volume");
                if(!TextUtils.isEmpty(volume_str)){
                    try{
                        volume = Integer.valueOf(volume_str)/100f;
                    }catch (Exception e){
                        volume = 0.7f;
                    }
                }
                // A null list is logged and refused by playList, yet the volume is still applied
                // below.
                SoundMediaPlayer.getInstance(this).playList(soundList);
                // A negative stored percentage skips setVolume and leaves the previous volume in
                // place.
                if (volume >= 0) {
                    SoundMediaPlayer.getInstance(this).setVolume(volume, volume);
                }
            } else if (SOUND_PLAY_ACTION_SET_VOLUME.equals(action)) {
                // Defaults to 0.7 when the intent carries no volume extra.
                float volume = intent.getFloatExtra(VOLUME, 0.7f);
                if (volume >= 0) {
                    SoundMediaPlayer.getInstance(this).setVolume(volume, volume);
                }
            }

        }
        // The default Service result lets the system restart the service with a null intent, which
        // is why the intent is checked for null above.
        return super.onStartCommand(intent, flags, startId);

    }


    @Override
    public void onDestroy() {
        PajkLogger.log(TAG, "onDestroy");
        super.onDestroy();
        TelephonyManager mgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            // LISTEN_NONE unregisters the listener so call-state updates stop after the service is
            // gone.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so bindService callers get no interface.
        return null;
    }
}
