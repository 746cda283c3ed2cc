/*
 * Parser for Pb$Ping: parsePartialFrom hands the stream to the Pb$Ping constructor that reads the
 * fields, with no initialization check, so a caller that needs a complete message must check it.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.AbstractParser;
import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

/**
 * Reads a Pb$Ping from its wire form.
 */
final class Pb$Ping$1 extends AbstractParser<Pb$Ping> {
    @Override
    public Pb$Ping parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Pb$Ping(input, extensionRegistry);
    }
}
