/*
 * Static, writable holders for the speech engine's account keys and server addresses, shared
 * across the process.
 */
package com.ixrovo.speech.UnisoundSpeech;

/**
 * The speech engine's account and servers, as SetUnisoundEnvCfg sets them.
 */
public class UnisoundConfig {
    public static String appKey;
    public static String secret;
    public static String ASR_SERVER_ADDR;
    public static String TTS_SERVER_ADDR;
}
