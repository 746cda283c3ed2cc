// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): a voiceprint check that gives a sign-in ticket.
package com.ixrovo.speech.VPR;

public interface IVprLoginResponseListener {
    void OnResponse(boolean result, String ticket, int errorCode);
}
