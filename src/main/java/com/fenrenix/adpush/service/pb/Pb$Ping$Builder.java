/*
 * Mutable holder of the seq and ct numbers and their presence bits. The setters store a value and
 * raise its bit, buildPartial copies both into a new Pb$Ping, and build adds the initialization
 * check. Merging copies only fields the other message marks present.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.GeneratedMessageLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builds a Pb$Ping: set the fields, or merge another message or its wire form, then build().
 */
public final class Pb$Ping$Builder extends GeneratedMessageLite.Builder<Pb$Ping, Pb$Ping$Builder> {

    /**
     * Bit 0x1 marks seq as set and 0x2 marks ct; after setCt alone it is 0x2.
     */
    private int bitField0_;
    private long seq_;
    private long ct_;

    private Pb$Ping$Builder() {
        seq_ = 0L;
        ct_ = 0L;
    }

    static Pb$Ping$Builder create() {
        return new Pb$Ping$Builder();
    }

    public Pb$Ping$Builder setSeq(long value) {
        bitField0_ |= 0x00000001;
        seq_ = value;
        return this;
    }

    public Pb$Ping$Builder setCt(long value) {
        bitField0_ |= 0x00000002;
        ct_ = value;
        return this;
    }

    @Override
    public Pb$Ping$Builder clear() {
        super.clear();
        // Zeroing the mask as well as the values means both has-methods read false on the next
        // build.
        bitField0_ = 0;
        seq_ = 0L;
        ct_ = 0L;
        return this;
    }

    @Override
    public Pb$Ping$Builder clone() {
        // Copies through buildPartial and mergeFrom, so only fields marked present carry over,
        // with no initialization check.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Pb$Ping getDefaultInstanceForType() {
        return Pb$Ping.getDefaultInstance();
    }

    @Override
    public Pb$Ping build() {
        Pb$Ping result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Pb$Ping buildPartial() {
        Pb$Ping result = new Pb$Ping(this);
        result.bitField0_ = bitField0_;
        result.seq_ = seq_;
        result.ct_ = ct_;
        return result;
    }

    @Override
    public Pb$Ping$Builder mergeFrom(Pb$Ping other) {
        // Merging the default instance changes nothing, so it is skipped by an identity test.
        if (other == Pb$Ping.getDefaultInstance()) {
            return this;
        }
        // A zero seq that is marked present is still copied, since the test reads presence, not
        // value.
        if (other.hasSeq()) {
            bitField0_ |= 0x00000001;
            seq_ = other.seq_;
        }
        if (other.hasCt()) {
            bitField0_ |= 0x00000002;
            ct_ = other.ct_;
        }
        return this;
    }

    @Override
    public boolean isInitialized() {
        // Builds a throwaway message to ask it, so the initialization rule lives only in Pb$Ping.
        return buildPartial().isInitialized();
    }

    @Override
    public Pb$Ping$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Pb$Ping parsed = null;
        try {
            parsed = Pb$Ping.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error, the finally block still merges the part read so far before the
            // exception is rethrown, so the builder keeps the fields that were read.
            parsed = (Pb$Ping) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }
}
