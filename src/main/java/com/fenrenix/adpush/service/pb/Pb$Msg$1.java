/*
 * Parser for Pb$Msg: parsePartialFrom hands the stream to the Pb$Msg constructor that reads the
 * fields, with no initialization check, so a caller that needs a complete message must check it.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.AbstractParser;
import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

/**
 * Reads a Pb$Msg from its wire form.
 */
final class Pb$Msg$1 extends AbstractParser<Pb$Msg> {
    @Override
    public Pb$Msg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Pb$Msg(input, extensionRegistry);
    }
}
