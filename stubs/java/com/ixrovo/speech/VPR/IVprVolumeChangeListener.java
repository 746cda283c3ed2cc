// Stand-in for the voiceprint SDK's callback (the voiceprint sign-in service is not rebuilt): the recording's volume.
package com.ixrovo.speech.VPR;

public interface IVprVolumeChangeListener {
    void onVolumeChanged(int level);
}
