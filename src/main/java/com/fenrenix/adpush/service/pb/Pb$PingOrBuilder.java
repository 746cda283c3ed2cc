/*
 * Read view shared by Pb$Ping and its builder: presence and value of seq and ct.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.MessageLiteOrBuilder;

/**
 * The fields that Pb$Ping and its reader give.
 */
public interface Pb$PingOrBuilder extends MessageLiteOrBuilder {
    boolean hasSeq();
    long getSeq();
    boolean hasCt();
    long getCt();
}
