/*
 * Static client that configures and plays text-to-speech through a speech service bound over AIDL.
 * Init and IsServiceRunningOk bind the service, and mSpeechServiceConnection stores the returned
 * proxy in m_stubService. Every playback method reads that proxy, and it is cleared again on
 * disconnect. Because binding completes asynchronously, the first calls usually find no proxy:
 * initTTSParams and PlayTTS then retry once after 300 ms, while the other calls do nothing.
 * SetUnisoundEnvCfg only writes static fields of UnisoundConfig and does not need the service.
 */
package com.ixrovo.speech.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.bricksandroid.framework.Library.Logger;
import com.ixrovo.speech.IPlayerCallback;
import com.ixrovo.speech.Services.ISpeechProvideAidlInterface;
import com.ixrovo.speech.Services.ITtsPlayCallBackAidlInterface;
import com.ixrovo.speech.Services.TTsBuilder;
import com.ixrovo.speech.Services.UnisoundSpeechService;
import com.ixrovo.speech.UnisoundSpeech.UnisoundAudioSouce;
import com.ixrovo.speech.UnisoundSpeech.UnisoundConfig;
import com.unisound.common.y;

public class YzsTTsCommon {
    /**
     * Proxy to the bound service; it is null before onServiceConnected and after
     * onServiceDisconnected.
     */
    private static ISpeechProvideAidlInterface m_stubService;

    public static void Init() {
        try {
            y.a_3 = true;
            y.b = true;
            y.c = true;
            y.d = true;
            y.e = true;
            y.f = true;
            y.g = true;
            y.h = true;
            y.i = true;
            //绑定服务的代码
            Intent intent = new Intent(BSBaseApplication.getContext(), UnisoundSpeechService.class);
            intent.setPackage(BSBaseApplication.getContext().getPackageName());
            // BIND_AUTO_CREATE starts the service if needed; the proxy arrives later through
            // mSpeechServiceConnection, not from this call.
            BSBaseApplication.getContext().bindService(
                    intent, mSpeechServiceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            // A failure here is only logged; later calls still bind again through
            // IsServiceRunningOk.
            Logger.d(e.toString());
        }

    }

    public static void SetUnisoundEnvCfg(String asrAddress, String appKey, String secret) {
        // The ASR address is reused as the TTS address.
        SetUnisoundEnvCfg(asrAddress, appKey, secret, asrAddress);
    }

    public static void SetUnisoundEnvCfg(
            String asrAddress, String appKey, String secret, String ttsAddress) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            new Throwable("AppKey&Secret should not be EMPTY!");
        }
        // appKey and secret are always assigned, while each address is only overwritten when
        // non-empty, so passing null or an empty string keeps the value already in UnisoundConfig.
        UnisoundConfig.appKey = appKey;
        UnisoundConfig.secret = secret;
        if (!TextUtils.isEmpty(asrAddress)) {
            UnisoundConfig.ASR_SERVER_ADDR = asrAddress;
        }
        if (!TextUtils.isEmpty(ttsAddress)) {
            UnisoundConfig.TTS_SERVER_ADDR = ttsAddress;
        }
    }


    /**
     * Requests a fresh bind whenever no proxy is held, but since the connection is reported later,
     * the call that triggers the bind still returns false.
     */
    private static boolean IsServiceRunningOk() {
        if (m_stubService == null) {
            //绑定服务的代码
            Intent intent = new Intent(BSBaseApplication.getContext(), UnisoundSpeechService.class);
            intent.setPackage(BSBaseApplication.getContext().getPackageName());
            BSBaseApplication.getContext().bindService(
                    intent, mSpeechServiceConnection, Context.BIND_AUTO_CREATE);
        }
        return m_stubService != null;
    }

    public static void initTTSParams(TTsBuilder builder) {
        if (IsServiceRunningOk()) {
            try {
                // A stereo value of 1 selects stereo; any other value selects mono. The mode is
                // set locally before the parameters reach the service.
                UnisoundAudioSouce.getInstance().SetIsStereoMode(builder.getStereo() == 1);
                m_stubService.initTTSParams(builder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            final TTsBuilder builder_inner = builder;
            // Retries once after 300 ms on the calling thread's looper; if the service has still
            // not connected by then, the parameters are dropped.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_stubService != null) {
                        try {
                            UnisoundAudioSouce.getInstance().SetIsStereoMode(builder_inner.getStereo() == 1);
                            m_stubService.initTTSParams(builder_inner);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 300);
        }
    }

    public static void PlayTTS(final String strText) {
        if (IsServiceRunningOk()) {
            try {
                // Only PlayTTS takes this class lock, so concurrent play requests reach the
                // service one at a time.
                synchronized (YzsTTsCommon.class) {
                    m_stubService.PlayTTS(strText);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Handler handler = new Handler();
            // Same single delayed retry as initTTSParams; the text is lost if no proxy exists
            // after 300 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_stubService != null) {
                        try {
                            synchronized (YzsTTsCommon.class) {
                                m_stubService.PlayTTS(strText);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 300);
        }

    }

    public static void StopPlayTTS() {
        // There is no retry here, so a stop requested before the service connects has no effect.
        if (IsServiceRunningOk()) {
            try {
                m_stubService.StopPlayTTS();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addPlayerCallback(final IPlayerCallback playerCallback) {
        if (IsServiceRunningOk()) {

            try {
                // Each call registers a new AIDL stub that forwards every event unchanged to the
                // given callback, so the service can call back across the binder.
                m_stubService.addPlayerCallback(new ITtsPlayCallBackAidlInterface.Stub() {
                    @Override
                    public void onInitialized() throws RemoteException {
                        playerCallback.onInitialized();
                    }

                    @Override
                    public void onStart() throws RemoteException {
                        playerCallback.onStart();
                    }

                    @Override
                    public void onStop() throws RemoteException {
                        playerCallback.onStop();
                    }

                    @Override
                    public void onCompleted() throws RemoteException {
                        playerCallback.onCompleted();
                    }

                    @Override
                    public void onRelease() throws RemoteException {
                        playerCallback.onRelease();
                    }

                    @Override
                    public void onError(int nErrorCode, String error) throws RemoteException {
                        playerCallback.onError(nErrorCode, error);

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }


        }

    }

    public static void removePlayerCallback() {
        if (IsServiceRunningOk()) {
            try {
                // Takes no argument, so the service decides which registration is removed.
                m_stubService.removePlayerCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPlayer(String player) {
        if (IsServiceRunningOk()) {
            try {
                // Forwards the player name to the service's setPlayRoler.
                m_stubService.setPlayRoler(player);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    private static ServiceConnection mSpeechServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {     // 获取远程服务的代理对象
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            m_stubService = ISpeechProvideAidlInterface.Stub.asInterface(service);

        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing the proxy makes the next call through IsServiceRunningOk request a new
            // bind.
            m_stubService = null;

        }
    };


}
