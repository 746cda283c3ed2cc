// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): a check or rebuild that succeeded or failed.
package com.ixrovo.speech.VPR;

public interface IVprResultListener {
    void OnResponse(boolean result, int errorCode);
}
