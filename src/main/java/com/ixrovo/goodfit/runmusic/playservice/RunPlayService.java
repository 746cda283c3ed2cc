/*
 * Runs music playback as an Android Service that hands every command to the object from
 * PlayMusic.getInstance(). Clients reach it in two ways: start intents whose action string picks a
 * command in onStartCommand, and binding through LocalBinder, which exposes the service itself.
 * onCreate first registers a local broadcast receiver that appends each downloaded RunMusicInfo to
 * the player, then fetches the player. onDestroy releases and stops the player, then unregisters
 * the receiver.
 */
package com.ixrovo.goodfit.runmusic.playservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;

public class RunPlayService extends Service implements IPlayMusic{
    /**
     * Assigned in onCreate, which Android runs before onStartCommand or onBind, so every
     * delegating method below can rely on it being set.
     */
    private PlayMusic playMusic;
    /**
     * One binder per service instance is returned from every onBind, so all bound clients get the
     * same service object.
     */
    private final Binder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        //注册下载完成的广播事件
        registerDownloadReceiver();
        this.playMusic = PlayMusic.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it, since the
        // super call below returns START_STICKY by default; such a restart runs no command.
        if (intent != null) {
            String action = intent.getAction();
            // The volume extra is parsed as a float and applied to both channels, so "0.8" becomes
            // setVolume(0.8f, 0.8f). An intent with no action matches no branch here and only
            // keeps the service started.
            if ("com.ixrovo.goodfit.runmusic.ACTION.START".equals(action)) {     // 开始播放
                String folderPath = intent.getStringExtra("folderPath");   //文件夹的全路径
                String volume = intent.getStringExtra("volume");           // 音量大小
                playFile( folderPath,true);
                float volumefloat = Float.valueOf(volume);
                setVolume(volumefloat,volumefloat);
            } else if ("com.ixrovo.goodfit.runmusic.ACTION.PLAY_NEXT".equals(action)) {     // 播放下一首
                playNext();
            } else if ("com.ixrovo.goodfit.runmusic.ACTION.PLAY_PRE".equals(action)) {      // 播放上一首
                playPrevious();
            } else if ("com.ixrovo.goodfit.runmusic.ACTION.PLAY".equals(action)) {          // 播放
                // PLAY and PAUSE are guarded by the current state, so a repeated command does
                // nothing instead of restarting or pausing twice.
                if (!isPlaying()) {
                    play();
                }
            } else if ("com.ixrovo.goodfit.runmusic.ACTION.PAUSE".equals(action)) {         // 暂停
                if (isPlaying()) {
                    pause();
                }
            }else if("com.ixrovo.goodfit.runmusic.ACTION.PLAY_NAME".equals(action)){
                // PLAY_NAME only calls getCurrentMusic and discards the result, so no reply leaves
                // the service here.
                getCurrentMusic();
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        stopPlayer();

        //注销下载完成的广播事件
        unregisterDownloadReceiver();

        super.onDestroy();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    //region - 本地广播注册器
    private BroadcastReceiver downloadReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set only after a successful registration and cleared before unregistering, so
     * unregisterDownloadReceiver does nothing when called twice or before registration.
     */
    private boolean receiverRegistered = false;
    //添加本地广播接收器
    private void registerDownloadReceiver(){
        IntentFilter filter = new IntentFilter("com.ixrovo.goodfit.runmusic.download_success");
        this.downloadReceiver = new MusicDownLoadReceiver();
        // The application context is used, so the registration does not depend on this service's
        // own context; onDestroy removes it.
        this.broadcastManager =	LocalBroadcastManager.getInstance(this.getApplicationContext());
        this.broadcastManager.registerReceiver(this.downloadReceiver,filter );
        this.receiverRegistered = true;
    }

    //解除本地广播接收器
    private void unregisterDownloadReceiver(){
        if (this.receiverRegistered){
            this.receiverRegistered = false;
            this.broadcastManager.unregisterReceiver(this.downloadReceiver);
        }
    }


    /**
     * Ignores null intents and empty actions. For download_success it reads the "downloadfile"
     * serializable extra and appends it to the player's list. An intent without extras is dropped.
     */
    private class MusicDownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))return;
            switch (action) {
                case "com.ixrovo.goodfit.runmusic.download_success":
                    Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        RunMusicInfo downlodafile = (RunMusicInfo) bundle.getSerializable("downloadfile");
                        playMusic.addMusic(downlodafile);
                    }
                    break;
            }
        }
    }
    //endregion

    public class LocalBinder extends Binder {
        /**
         * Returns the running service directly, which works only for clients in the same process
         * that cast the IBinder to LocalBinder.
         */
        public RunPlayService getService() {
            return RunPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * These methods only forward to playMusic; each result, such as whether playback started,
     * comes from it unchanged.
     */
    public boolean play() {
        return playMusic.play();
    }

    @Override
    public boolean playFile(String path,boolean loop) {
        return playMusic.playFile(path,loop);
    }

    @Override
    public boolean playUrl(String scheme) {
        return playMusic.playUrl(scheme);
    }

    @Override
    public RunMusicInfo getCurrentMusic() {
        return playMusic.getCurrentMusic();
    }

    public boolean playPrevious() {
        return playMusic.playPrevious();
    }

    public boolean playNext() {
        return this.playMusic.playNext();
    }

    public boolean pause() {
        return playMusic.pause();
    }

    @Override
    public boolean isPlaying() {
        return playMusic.isPlaying();
    }

    @Override
    public void setVolume(float left, float right) {
         playMusic.setVolume(left,right);
    }

    @Override
    public String getVolume() {
        return playMusic.getVolume();
    }

    @Override
    public void addCallback(Callback cb) {
        this.playMusic.addCallback(cb);
    }

    @Override
    public void removeCallback(Callback cb) {
        this.playMusic.removeCallback(cb);
    }

    public void stopPlayer() {
        this.playMusic.stop();
    }

    public void releasePlayer() {
        this.playMusic.release();
    }
}
