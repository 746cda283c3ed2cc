// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): one step of recording a voiceprint.
package com.ixrovo.speech.VPR;

public interface IVprRegistResponseListener {
    void OnResponse(boolean result, boolean sinResult, int remainTimes, int errorCode, String tips);
}
