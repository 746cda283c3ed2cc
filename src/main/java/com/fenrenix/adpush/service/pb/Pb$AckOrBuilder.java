/*
 * Read view shared by the message and its builder: presence through hasId, value as text or bytes.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.ByteString;
import com.fenrenix.adprotobuf.MessageLiteOrBuilder;

/**
 * The fields that Pb$Ack and its reader give.
 */
public interface Pb$AckOrBuilder extends MessageLiteOrBuilder {
    boolean hasId();
    String getId();
    ByteString getIdBytes();
}
