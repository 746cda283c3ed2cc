// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): the end of a recording.
package com.ixrovo.speech.VPR;

public interface IVprAudioResponseListener {
    void OnVprResponse(boolean result, String voiceId);

    void OnPrintVprResponse(String text);
}
