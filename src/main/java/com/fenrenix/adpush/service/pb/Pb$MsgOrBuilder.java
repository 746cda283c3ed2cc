/*
 * Read view shared by Pb$Msg and its builder: a has-method for each field's presence, with text
 * fields also given as raw bytes.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.ByteString;
import com.fenrenix.adprotobuf.MessageLiteOrBuilder;

/**
 * The fields that Pb$Msg and its reader give.
 */
public interface Pb$MsgOrBuilder extends MessageLiteOrBuilder {
    boolean hasId();
    String getId();
    ByteString getIdBytes();
    boolean hasApp();
    String getApp();
    ByteString getAppBytes();
    boolean hasTp();
    Pb$Msg$Type getTp();
    boolean hasDesc();
    String getDesc();
    ByteString getDescBytes();
    boolean hasD();
    ByteString getD();
    boolean hasCt();
    long getCt();
}
