// Stand-in for the Unisound speech recogniser's listener types (the engine is not rebuilt; see YzsUtil).
package com.ixrovo.speech.UnisoundSpeech;

public class UnisoundAsr {

    /** What a recognition result holds: VOICE_FULL, the whole utterance. */
    public enum AsrResultType {
        VOICE_FULL
    }

    public interface IAsrResultListener {
        void OnAsrResult(boolean isContinue, AsrResultType strType, String strAsr, String strSessionId);

        void onAsrErrorResult(int errorCode, String errorMsg);
    }

    public interface IAsrVolumeChangeListener {
        void OnVolumeChange(int value);
    }
}
