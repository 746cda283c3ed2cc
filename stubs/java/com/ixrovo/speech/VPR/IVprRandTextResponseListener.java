// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): the prompt text to read out.
package com.ixrovo.speech.VPR;

public interface IVprRandTextResponseListener {
    void OnVprRandTextResponse(boolean result, String text, int errorCode);
}
