// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): the sign-in with a voiceprint ticket.
package com.ixrovo.speech.VPR;

public interface ILoginByMobileTicketResponseListener {
    void OnResponse(boolean bSuccess, int errorCode);
}
