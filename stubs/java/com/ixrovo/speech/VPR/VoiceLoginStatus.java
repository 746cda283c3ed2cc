// Part of the voiceprint service stand-in (see tools/YzsUtil): the user's voiceprint sign-in state.
package com.ixrovo.speech.VPR;

public enum VoiceLoginStatus {
    UnKown, UnBind, BindUnOpen, BindOpened
}
