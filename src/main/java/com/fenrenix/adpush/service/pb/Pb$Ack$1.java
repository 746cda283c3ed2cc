/*
 * Parser for Pb$Ack: parsePartialFrom hands the stream to the Pb$Ack constructor that reads the
 * fields, with no initialization check, so a caller that needs a complete message must check it.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.AbstractParser;
import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

/**
 * Reads a Pb$Ack from its wire form.
 */
final class Pb$Ack$1 extends AbstractParser<Pb$Ack> {
    @Override
    public Pb$Ack parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Pb$Ack(input, extensionRegistry);
    }
}
