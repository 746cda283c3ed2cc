package com.ixrovo.goodfit.runmusic.scheme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.goodfit.runmusic.SongAlbumActivity;
import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.playservice.IPlayMusic;
import com.ixrovo.goodfit.runmusic.playservice.RunPlayService;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.utils.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MusicServiceHelper {
	public static MusicServiceHelper instance;
    private MusicServiceHelper() {
    }

    /**
     * Creates the instance lazily; the second null check runs under the class lock, so two threads
     * that both pass the first check still create only one.
     */
    public static MusicServiceHelper getInstance() {
        if (instance == null) {
            synchronized (MusicServiceHelper.class) {
                if (instance == null) {
                    instance = new MusicServiceHelper();
                }
            }
        }
        return instance;
    }
    public static String TAG = "MusicServiceHelper";

    /**
     * One holder per name: a new put replaces the previous page's holder, which then gets no
     * further replies.
     */
    private static Map<String, TagHolder> tagHolders = new HashMap<>();    //按回调名称存放回调对象和回调名

    /**
     * The receiver is held weakly so a waiting reply does not keep the page alive; once it is
     * collected, sendResult returns false.
     */
    static class TagHolder {
        WeakReference<Object> ref;
        String callbackName ;

        public TagHolder(Object ref, String callbackName) {
            this.ref = new WeakReference<>(ref);
            this.callbackName = callbackName;
        }
    }

    /**
     * changeAudio is looked up with get, so its holder keeps answering every track change. Any
     * other name is removed, so each request gets at most one reply. success true is passed on as
     * 1 and false as -1. The name handed to callBack is the holder's callbackName, which every
     * caller here fills with the scheme content rather than the map key.
     */
    public static boolean sendResult(String callbackName, JSONObject result, boolean success) {
        TagHolder tagHolder = null;

        if ("changeAudio".equals(callbackName)) {
            tagHolder = tagHolders.get(callbackName);
        } else {
            tagHolder = tagHolders.remove(callbackName);   //删除并返回这个对
        }
        if(tagHolder != null && tagHolder.ref != null){
            Object revObj = tagHolder.ref.get();
            if (revObj == null) {
                return false;
            }
            int resultFormt = success ? 1 : -1;
            JkSchemeUtil.callBack(revObj,tagHolder.callbackName, result, resultFormt);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads the code parameter from the decoded content and opens SongAlbumActivity with it; no
     * reply is registered, and data and its content must be non-null.
     */
    public static void openSongAlbum(Context context, SchemeData data){
        String d = data.content;
        d=decodeParam(d);
        String code=JkSchemeUtil.getParam(d,"code");
        SongAlbumActivity.launch(context,code);
    }

    public static boolean queryAlbum(Context context,SchemeData data){
        if(null != data && null != data.content){
            String d = data.content;
            d=decodeParam(d);
            String code=JkSchemeUtil.getParam(d,"code");
            // Stored before the lookup so every path below can answer through sendResult.
            tagHolders.put("querySelectedAlbum", new TagHolder(data.extra, data.content));

            // Any exception in this block is swallowed and the method still returns true; if it is
            // thrown before a sendResult, the page gets no reply.
            try {
                JSONObject result = new JSONObject();
                // The stored entry is found by "log_status" and "scence_id" joined with the code,
                // so code "A1" looks up "scence_idA1".
                String log=SharedPreferenceUtil.getString(context,"log_status","scence_id"+ code);
                // Nothing stored still answers the page with an empty object marked success; the
                // false return tells the caller that no album was found.
                if(TextUtils.isEmpty(log)){
                    sendResult("querySelectedAlbum", result, true);
                    return  false;
                }
                MusicModelStorage musicModelStorage = GsonUtil.fromJson(log, MusicModelStorage.class);
                if (musicModelStorage == null) {
                    sendResult("querySelectedAlbum", result, true);
                    return false;
                }
                // The serialized storage replaces the empty object, so the page receives the saved
                // album data.
                result = musicModelStorage.serialize();
                sendResult("querySelectedAlbum", result, true);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Plays a local folder for the page. The folderPath and volume come from the decoded content,
     * and the play starts only once the service connects. Until then player is null.
     */
    public boolean playBgm(final Context context, SchemeData data) {
        if (data == null || data.content == null) {
            return false;
        }
        String d = data.content;
        d=decodeParam(d);
        final String folderPath=JkSchemeUtil.getParam(d,"folderPath");
        final String volume=JkSchemeUtil.getParam(d,"volume");

        if (data.extra != null) {
            // Without a receiver object nothing is registered, and the playBgm replies below find
            // no holder.
            tagHolders.put("playBgm", new TagHolder(data.extra, data.content));
        }
        // This intent carries no action, so onStartCommand in the service runs no command and does
        // not read these extras.
        Intent intent = new Intent(context, RunPlayService.class);
        intent.putExtra("folderPath",folderPath);
        intent.putExtra("volume",volume);

        // Built for each call, so it carries this call's folderPath and volume. A connection left
        // by an earlier playBgm or playOnlineBgm is released first, as binding it again would not
        // connect anew.
        if (this.serviceConnection != null) {
            context.getApplicationContext().unbindService(serviceConnection);
            this.serviceConnection = null;
            if (player != null)
                player.removeCallback(playerCallback);
        }
        if (this.serviceConnection == null) {
            this.serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    // The cast holds only because RunPlayService runs in this process and returns
                    // its LocalBinder.
                    player = ((RunPlayService.LocalBinder) service).getService();
                    player.addCallback(playerCallback);
                    boolean result=player.playFile(folderPath,true);
                    // A missing or non-numeric volume leaves the player's volume as it is.
                    try {
                        float volumeFloat = Float.valueOf(volume);
                        player.setVolume(volumeFloat,volumeFloat);
                    } catch (Exception e) {
                    }

                    // The page gets {"result":"1"} when the folder started and {"result":"0"} when
                    // it did not; both are sent as success.
                    if (result) {
                        try {
                            JSONObject result1 = new JSONObject();
                            result1.put("result", "1");
                            sendResult("playBgm", result1, true);
                        } catch (Exception e) {
                        }

                        // After a successful start the current track name and volume also go to
                        // any page registered for changeAudio.
                        RunMusicInfo raceMusicInfo= player.getCurrentMusic();
                        Log.d(TAG, raceMusicInfo + "");
                        if (null != raceMusicInfo) {  //也需要回调给H5告诉他音乐的volume大小和音乐名称
                            try {
                                JSONObject result1 = new JSONObject();
                                result1.put("audioName", raceMusicInfo.music_name);   //给H5告诉他音乐的名字
                                result1.put("volume", player.getVolume());      // 给H5告诉他音乐的音量大小
                                sendResult("changeAudio", result1,true);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            JSONObject result1 = new JSONObject();
                            result1.put("result", "0");
                            sendResult("playBgm", result1, true);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Android calls this only when the connection is lost unexpectedly, not after
                    // unbindService, so teardown elsewhere clears player itself.
                    player.removeCallback(playerCallback);
                    player = null;
                }
            };

        }

        // Bound on the application context because every unbind here uses that same context. The
        // start that follows keeps the service running after the binding is released, until
        // stopService.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.startService(intent);
        return true;

    }

    /**
     * Plays a stream URL. If any connection already exists, including one made by playBgm, it is
     * reused: a connected player plays the URL at once. A connection still waiting for
     * onServiceConnected plays nothing, yet the method returns true. Only a successful start is
     * answered, so a failed one leaves the playOnlineBgm holder waiting.
     */
    public boolean playOnlineBgm(final Context context, SchemeData data) {
        if (data == null || data.content == null) {
            return false;
        }
        String d = data.content;
        d=decodeParam(d);
        final String url=JkSchemeUtil.getParam(d,"url");

        // Registered even when extra is null; the weak reference then yields null and sendResult
        // returns false.
        tagHolders.put("playOnlineBgm", new TagHolder(data.extra, data.content));
        Intent intent = new Intent(context, RunPlayService.class);
        intent.putExtra("url",url);

        if (this.serviceConnection == null) {
            this.serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {

                    player = ((RunPlayService.LocalBinder) service).getService();
                    player.addCallback(playerCallback);
                    boolean result = player.playUrl(url);

                    if (result) {
                        try {
                            JSONObject result1 = new JSONObject();
                            result1.put("result", "成功播放在线");
                            sendResult("playOnlineBgm", result1, true);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    player.removeCallback(playerCallback);
                    player = null;
                }
            };
            context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            context.startService(intent);
        } else if (player != null) {
            boolean result = player.playUrl(url);
            if (result) {
                try {
                    JSONObject result1 = new JSONObject();
                    result1.put("result", "成功播放在线");
                    sendResult("playOnlineBgm", result1, true);
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * Type "1" applies the volume to both channels, so "0.6" becomes setVolume(0.6f, 0.6f). Type
     * "2" changes nothing. Either way the current volume is reported if a player is connected. An
     * empty volume returns before any reply or service start. A non-numeric one throws in
     * Float.valueOf, which is caught, so the report is skipped.
     */
    public boolean setVolume(Context context, SchemeData data) {
        if (data == null || data.content == null) {
            return false;
        }
        String d = data.content;
        d = decodeParam(d);
        String type = JkSchemeUtil.getParam(d, "type");
        if (data.extra != null) {
            tagHolders.put("setVolume", new TagHolder(data.extra, data.content));
        }

        try {
            if("1".equals(type)){
                String volume = JkSchemeUtil.getParam(d, "volume");
                if(TextUtils.isEmpty(volume))return  true;
                float volumeFloat = Float.valueOf(volume);
                if (player != null) {
                    player.setVolume(volumeFloat,volumeFloat);
                }
            }else if("2".equals(type)){
            }

            if(player!=null){
                String volumesave=player.getVolume();
                JSONObject result1 = new JSONObject();
                result1.put("volume",volumesave);
                sendResult("setVolume",result1,true);
            }

        } catch (Exception e) {
        }
        // An actionless start runs no command in the service; it only creates the service if
        // needed and marks it started.
        context.startService(new Intent(context, RunPlayService.class));
        return true;
    }

    public boolean changeAudio(Context context, SchemeData data) {
        if (data == null || data.content == null) {
            return false;
        }
        String d = data.content;
        d=decodeParam(d);
        String type=JkSchemeUtil.getParam(d,"type");
        // Only the first page's holder is kept; later callers are ignored until clearChangeAudio,
        // unbindBgmService or setBgm type "3" removes it.
        if(tagHolders.get("changeAudio")==null)
            tagHolders.put("changeAudio", new TagHolder(data.extra, data.content));

        Intent intent = new Intent(context, RunPlayService.class);
        // Type "0" replies at once with the current track name and volume when connected. Types
        // "1" and "2" are sent to the service as actions and are not answered here; changeAudio
        // replies otherwise come from playerCallback on states 4 and 5. Any other type becomes an
        // actionless start.
        if ("0".equals(type)) {
            if (player != null) {
                RunMusicInfo raceMusicInfo= player.getCurrentMusic();
                Log.d(TAG, raceMusicInfo + "");
                if(raceMusicInfo!= null){
                    try {
                        JSONObject result1 = new JSONObject();
                        result1.put("audioName", raceMusicInfo.music_name);   //给H5告诉他音乐的名字
                        result1.put("volume", player.getVolume());      // 给H5告诉他音乐的音量大小
                        sendResult("changeAudio", result1,true);
                    } catch (Exception e) {
                    }
                }
            }
        } else if ("1".equals(type)) {
            intent.setAction("com.ixrovo.goodfit.runmusic.ACTION.PLAY_NEXT");
        } else if ("2".equals(type)) {
            intent.setAction("com.ixrovo.goodfit.runmusic.ACTION.PLAY_PRE");
        }
        context.startService(intent);
        return true;
    }

    public boolean setBgm(Context context, SchemeData data) {
        if (data == null || data.content == null) {
            return false;
        }
        String d = data.content;
        d=decodeParam(d);
        String type=JkSchemeUtil.getParam(d,"type");
        tagHolders.put("setBgm", new TagHolder(data.extra, data.content));

        Intent intent = new Intent(context, RunPlayService.class);
        // Type "3" tears everything down: it releases the connection and player, stops the service
        // and drops the changeAudio holder, so the old page gets no more track updates. Only then
        // does it answer setBgm.
        if ("3".equals(type)) {
            //*释放服务
            if (serviceConnection != null)
                context.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            if (player != null)
                player.removeCallback(playerCallback);
            player = null;
            context.stopService(intent);
            //*清理changeAudio
            if(tagHolders.containsKey("changeAudio"))
                tagHolders.remove("changeAudio");
            try {
                JSONObject result1 = new JSONObject();
                result1.put("result", "停止1");
                sendResult("setBgm", result1,true);
            } catch (Exception e) {
            }
            return true;
        } else if ("1".equals(type)) {
            // Pause and play are not answered here; playerCallback sends setBgm {"result":"1"} on
            // states 2 and 3. Because setBgm replies are one-shot, only the first such state after
            // each request reaches the page.
            intent.setAction("com.ixrovo.goodfit.runmusic.ACTION.PAUSE");
        } else if ("2".equals(type)) {
            intent.setAction("com.ixrovo.goodfit.runmusic.ACTION.PLAY");
        }
        context.startService(intent);
        return true;
    }

    /**
     * Reports 1 while playing and 0 when paused. It also reports 0 when a connection exists but
     * has not connected yet, as player is still null between bindService and onServiceConnected.
     * It reports 2 when no connection exists, as after setBgm type "3". data must be non-null.
     */
    public boolean getBgmStatus(SchemeData data){
        tagHolders.put("getBgmStatus", new TagHolder(data.extra, data.content));

        int result=0;
        if(player!=null){
            if(player.isPlaying()){
                result=1;
            }else{
                result=0;
            }
        }else if(serviceConnection==null){
            result=2;  //音乐服务未开启
        }
        try {
            JSONObject result1 = new JSONObject();
            result1.put("result",result);
            sendResult("getBgmStatus",result1,true);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 清理changeAudio的回调
     */
    public boolean clearChangeAudio(SchemeData data){
        if (data == null || data.content == null) {
            return false;
        }
        // Needed because changeAudio keeps the first holder; once it is removed, the next
        // changeAudio call registers the new page.
        if(tagHolders.get("changeAudio")!=null)
            tagHolders.remove("changeAudio");
        return true;
    }

    /**
     * 释放音乐服务的连接
     */
    public void unbindBgmService(Context context,SchemeData data){
        // Does nothing when no connection exists. player and its callback stay set here because
        // unbindService does not call onServiceDisconnected; stopBgmService clears them
        // afterwards.
        if (serviceConnection != null) {
            context.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            if(tagHolders.containsKey("changeAudio"))
                tagHolders.remove("changeAudio");
        }
    }

    /**
     * 关闭音乐服务
     */
    public void stopBgmService(Context context,SchemeData data){
        // The binding is released first, as an active bind with BIND_AUTO_CREATE would keep the
        // service running, and a later playBgm or playOnlineBgm then binds anew.
        unbindBgmService(context, data);
        // With the binding released, stopService destroys the service, and its onDestroy releases
        // and stops the player.
        Intent intent = new Intent(context, RunPlayService.class);
        context.stopService(intent);
        if (player != null)
            player.removeCallback(playerCallback);
        player = null;
    }


    //region --- 音乐播放服务的联接 ---
    private IPlayMusic player;
    /**
     * At most one connection is kept. It is non-null from the bind until a teardown, whether or
     * not onServiceConnected has run, which getBgmStatus uses to tell "connecting" from "not
     * started".
     */
    private ServiceConnection serviceConnection;
    /**
     * Added on each connection and removed on every teardown. States 2 and 3 answer setBgm, and
     * states 4 and 5 answer changeAudio with the current track name and volume. States 1, 6 and 7
     * only log or do nothing.
     */
    private IPlayMusic.Callback playerCallback = new IPlayMusic.Callback() {

        @Override
        public void onStateChanged(int playState, int nextMusicCode) {
            switch (playState) {
                case 7:
                    //播放完成
                    Log.d(TAG, "播放完成");
                    break;

                case 1:
                    break;
                case 2:
                case 3:
                    try {
                        JSONObject result = new JSONObject();
                        result.put("result", "1");
                        sendResult("setBgm", result, true);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "暂停/播放");
                    break;
                case 6:
                    //播放错误
                    Log.d(TAG, "播放错误");
                    break;
                 case 4:
                case 5:
                     RunMusicInfo raceMusicInfo= player.getCurrentMusic();
                     if(raceMusicInfo!= null){
                         try {
                             JSONObject result = new JSONObject();
                             result.put("audioName", raceMusicInfo.music_name);   //给H5告诉他音乐的名字
                             result.put("volume", player.getVolume());      // 给H5告诉他音乐的音量大小
                             sendResult("changeAudio", result,true);
                         } catch (Exception e) {
                         }
                     }
                     Log.d(TAG, "播放下一首或前一首");
                     break;


            }
        }
    };


    /**
     * The result comes from JkSchemeUtil.decode on the raw value; the ISO-8859-1 round trip only
     * builds a string for the check. An unsupported charset returns null. A malformed percent
     * escape makes URLDecoder throw IllegalArgumentException, which is not caught here.
     */
    private static String decodeParam(String paramValue){
        try {
            if (new String(URLDecoder.decode(paramValue, "iso8859-1").getBytes("iso8859-1"), "utf-8") != null){
                return JkSchemeUtil.decode(paramValue);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * A connection whose callbacks both do nothing.
     */
    static class NoOpServiceConnection implements ServiceConnection {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
