package com.ixrovo.bricksandroid.basicsupport.MobileApi;

/**
 * Hands crash traces to the uploader that the app passes to JkConfigManager.initWithStats.
 */
public interface ICrashTraceUpload {
}
