// Stand-in for the voiceprint service (Unisound VPR cloud: voiceprint sign-in, not rebuilt): prompts are made here, but no recording is ever recognised, so every check and sign-in fails.
// The Unisound speech recogniser and synthesiser are not rebuilt either: recognition and playback answer with ERROR_NO_SERVICE.
package com.ixrovo.speech.tools;

import com.ixrovo.speech.IPlayerCallback;
import com.ixrovo.speech.UnisoundSpeech.UnisoundAsr;
import com.ixrovo.speech.VPR.ILoginByMobileTicketResponseListener;
import com.ixrovo.speech.VPR.IVprAudioResponseListener;
import com.ixrovo.speech.VPR.IVprLoginResponseListener;
import com.ixrovo.speech.VPR.IVprRandTextResponseListener;
import com.ixrovo.speech.VPR.IVprRegistResponseListener;
import com.ixrovo.speech.VPR.IVprResultListener;
import com.ixrovo.speech.VPR.IVprVolumeChangeListener;
import com.ixrovo.speech.VPR.VoiceLoginStatus;

import java.security.SecureRandom;

public class YzsUtil {

    /** The error code of the missing voiceprint service. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static IVprAudioResponseListener recording;

    public static void Init() {
    }

    private static void randText(IVprRandTextResponseListener listener) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        listener.OnVprRandTextResponse(true, digits.toString(), 0);
    }

    public static void GetVprRandTextForRegist(String userKey, IVprRandTextResponseListener listener) {
        randText(listener);
    }

    public static void GetVprRandTextForVerify(String userKey, IVprRandTextResponseListener listener) {
        randText(listener);
    }

    public static void GetVprRandTextForReset(String userKey, IVprRandTextResponseListener listener) {
        randText(listener);
    }

    public static void GetVprRandTextForLogin(String userKey, IVprRandTextResponseListener listener) {
        randText(listener);
    }

    public static synchronized void StartVprAudioInputForRegiste(String userKey, IVprAudioResponseListener listener) {
        recording = listener;
    }

    public static synchronized void StartVprAudioInputForVerify(String userKey, IVprAudioResponseListener listener) {
        recording = listener;
    }

    public static synchronized void StartVprAudioInputForReset(String userKey, IVprAudioResponseListener listener) {
        recording = listener;
    }

    public static synchronized void StartVprAudioInputForLogin(String userKey, IVprAudioResponseListener listener) {
        recording = listener;
    }

    public static void SetVprVolumeChangeListener(IVprVolumeChangeListener listener) {
    }

    /** Ends the recording; without the service nothing was recognised. */
    public static void StopVprAudioInput() {
        IVprAudioResponseListener listener;
        synchronized (YzsUtil.class) {
            listener = recording;
            recording = null;
        }
        if (listener != null) {
            listener.OnVprResponse(false, null);
        }
    }

    public static void VprReBuild(String userKey, int function, IVprResultListener listener) {
        listener.OnResponse(true, 0);
    }

    public static void CheckVprRandTextForRegist(String userKey, IVprRegistResponseListener listener) {
        listener.OnResponse(false, false, 0, ERROR_NO_SERVICE, null);
    }

    public static void CheckVprRandTextForReset(String userKey, IVprRegistResponseListener listener) {
        listener.OnResponse(false, false, 0, ERROR_NO_SERVICE, null);
    }

    public static void CheckVprRandTextForVerify(String userKey, IVprResultListener listener) {
        listener.OnResponse(false, ERROR_NO_SERVICE);
    }

    public static void CheckVprRandTextForLogin(String userKey, IVprLoginResponseListener listener) {
        listener.OnResponse(false, null, ERROR_NO_SERVICE);
    }

    public static void loginByMobileTicket(String userKey, String ticket, ILoginByMobileTicketResponseListener listener) {
        listener.OnResponse(false, ERROR_NO_SERVICE);
    }

    /** Whether the user can sign in by voiceprint: never without the service. */
    public static void isVoiceLoginOpen(String userKey, VoiceLoginOpenListener listener) {
        listener.onResult(false, "no voiceprint service");
    }

    /** The user's voiceprint state: without the service no voiceprint is ever registered. */
    public static void getVoiceLoginStatus(VoiceLoginStatusListener listener) {
        listener.onResult(VoiceLoginStatus.UnBind, 0);
    }

    private static IPlayerCallback playerCallback;

    public static void SetPlayTTSMode(boolean mode) {
    }

    public static void SetAsrVolumeChangeListener(UnisoundAsr.IAsrVolumeChangeListener listener) {
    }

    /** Without the recogniser no session is ever started. */
    public static String getLastSessionId() {
        return null;
    }

    public static void StartASR(UnisoundAsr.IAsrResultListener listener) {
        listener.onAsrErrorResult(ERROR_NO_SERVICE, "no speech recogniser");
    }

    public static void StartASRWithSaveAudio(String pcmPath, UnisoundAsr.IAsrResultListener listener) {
        listener.onAsrErrorResult(ERROR_NO_SERVICE, "no speech recogniser");
    }

    public static void StopASR() {
    }

    public static void CancelASR() {
    }

    public static void setIPlayerCallback(IPlayerCallback callback) {
        playerCallback = callback;
    }

    public static void PlayTTS(String text) {
        if (playerCallback != null) {
            playerCallback.onError(ERROR_NO_SERVICE, "no speech synthesiser");
        }
    }

    public static void StopPlayTTS() {
    }

    /** The answer of getVoiceLoginStatus (error 0 = none). */
    public interface VoiceLoginStatusListener {
        void onResult(VoiceLoginStatus status, int error);
    }

    /** The answer of isVoiceLoginOpen. */
    public interface VoiceLoginOpenListener {
        void onResult(boolean open, String msg);
    }
}
