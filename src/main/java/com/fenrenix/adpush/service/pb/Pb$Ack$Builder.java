/*
 * Mutable holder of the one id field and its presence bit. buildPartial copies both into a new
 * Pb$Ack, and build adds the initialization check. Merging copies only fields the other message
 * marks present, so other fields keep what the builder holds.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.GeneratedMessageLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builds a Pb$Ack: set the fields, or merge another message or its wire form, then build().
 */
public final class Pb$Ack$Builder extends GeneratedMessageLite.Builder<Pb$Ack, Pb$Ack$Builder> {

    /**
     * Bit 0x1 marks id as set; buildPartial copies this mask into the message.
     */
    private int bitField0_;
    private Object id_;

    private Pb$Ack$Builder() {
        id_ = "";
    }

    static Pb$Ack$Builder create() {
        return new Pb$Ack$Builder();
    }

    public Pb$Ack$Builder setId(String value) {
        bitField0_ |= 0x00000001;
        id_ = value;
        return this;
    }

    @Override
    public Pb$Ack$Builder clear() {
        super.clear();
        bitField0_ = 0;
        id_ = "";
        return this;
    }

    @Override
    public Pb$Ack$Builder clone() {
        // Copies through buildPartial and mergeFrom, so only fields marked present carry over,
        // with no initialization check.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Pb$Ack getDefaultInstanceForType() {
        return Pb$Ack.getDefaultInstance();
    }

    @Override
    public Pb$Ack build() {
        Pb$Ack result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Pb$Ack buildPartial() {
        Pb$Ack result = new Pb$Ack(this);
        result.bitField0_ = bitField0_;
        result.id_ = id_;
        return result;
    }

    @Override
    public Pb$Ack$Builder mergeFrom(Pb$Ack other) {
        // Merging the default instance changes nothing, so it is skipped by an identity test.
        if (other == Pb$Ack.getDefaultInstance()) {
            return this;
        }
        if (other.hasId()) {
            bitField0_ |= 0x00000001;
            id_ = other.id_;
        }
        return this;
    }

    @Override
    public boolean isInitialized() {
        // Builds a throwaway message to ask it, so the initialization rule lives only in Pb$Ack.
        return buildPartial().isInitialized();
    }

    @Override
    public Pb$Ack$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Pb$Ack parsed = null;
        try {
            parsed = Pb$Ack.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error, the finally block still merges the part read so far before the
            // exception is rethrown, so the builder keeps the fields that were read.
            parsed = (Pb$Ack) e.getUnfinishedMessage();
            throw e;
        } finally {
            // Null when parsing failed with no unfinished message; then nothing is merged.
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }
}
