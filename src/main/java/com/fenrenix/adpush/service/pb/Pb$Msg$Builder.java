/*
 * Mutable holder of the six Pb$Msg fields and one presence bit for each. The setters store a value
 * and raise its bit, buildPartial copies values and mask into a new Pb$Msg, and build adds the
 * initialization check. Merging, from a message or from its wire form, copies only fields marked
 * present, so a field the other message lacks keeps the builder's value. clone and isInitialized
 * both go through buildPartial, so Pb$Msg alone decides what counts as complete.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.ByteString;
import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.GeneratedMessageLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builds a Pb$Msg: set the fields, or merge another message or its wire form, then build().
 */
public final class Pb$Msg$Builder extends GeneratedMessageLite.Builder<Pb$Msg, Pb$Msg$Builder> {

    /**
     * One bit per field: 0x1 id, 0x2 app, 0x4 tp, 0x8 desc, 0x10 d, 0x20 ct; after setId and setCt
     * it is 0x21.
     */
    private int bitField0_;
    private Object id_;
    private Object app_;
    private Pb$Msg$Type tp_;
    private Object desc_;
    private ByteString d_;
    private long ct_;

    /**
     * Starting values match clear(): empty text, UNKNOWN type, empty bytes and zero, with no bits
     * set.
     */
    private Pb$Msg$Builder() {
        id_ = "";
        app_ = "";
        tp_ = Pb$Msg$Type.UNKNOWN;
        desc_ = "";
        d_ = ByteString.EMPTY;
        ct_ = 0L;
    }

    static Pb$Msg$Builder create() {
        return new Pb$Msg$Builder();
    }

    public Pb$Msg$Builder setId(String value) {
        bitField0_ |= 0x00000001;
        id_ = value;
        return this;
    }

    public Pb$Msg$Builder setApp(String value) {
        bitField0_ |= 0x00000002;
        app_ = value;
        return this;
    }

    public Pb$Msg$Builder setTp(Pb$Msg$Type value) {
        bitField0_ |= 0x00000004;
        tp_ = value;
        return this;
    }

    public Pb$Msg$Builder setDesc(String value) {
        bitField0_ |= 0x00000008;
        desc_ = value;
        return this;
    }

    public Pb$Msg$Builder setD(ByteString value) {
        bitField0_ |= 0x00000010;
        d_ = value;
        return this;
    }

    public Pb$Msg$Builder setCt(long value) {
        bitField0_ |= 0x00000020;
        ct_ = value;
        return this;
    }

    @Override
    public Pb$Msg$Builder clear() {
        super.clear();
        // Zeroing the mask as well as the values means every has-method reads false on the next
        // build.
        bitField0_ = 0;
        id_ = "";
        app_ = "";
        tp_ = Pb$Msg$Type.UNKNOWN;
        desc_ = "";
        d_ = ByteString.EMPTY;
        ct_ = 0L;
        return this;
    }

    @Override
    public Pb$Msg$Builder clone() {
        // Copies through buildPartial and mergeFrom, so only fields marked present carry over,
        // with no initialization check.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Pb$Msg getDefaultInstanceForType() {
        return Pb$Msg.getDefaultInstance();
    }

    @Override
    public Pb$Msg build() {
        Pb$Msg result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Pb$Msg buildPartial() {
        Pb$Msg result = new Pb$Msg(this);
        result.bitField0_ = bitField0_;
        result.id_ = id_;
        result.app_ = app_;
        result.tp_ = tp_;
        result.desc_ = desc_;
        result.d_ = d_;
        result.ct_ = ct_;
        return result;
    }

    @Override
    public Pb$Msg$Builder mergeFrom(Pb$Msg other) {
        // Merging the default instance changes nothing, so it is skipped by an identity test.
        if (other == Pb$Msg.getDefaultInstance()) {
            return this;
        }
        // Each present field overwrites the builder's value and sets the same bit its setter sets,
        // so merging {id, tp} into a builder holding app gives mask 0x7.
        if (other.hasId()) {
            bitField0_ |= 0x00000001;
            id_ = other.id_;
        }
        if (other.hasApp()) {
            bitField0_ |= 0x00000002;
            app_ = other.app_;
        }
        if (other.hasTp()) {
            bitField0_ |= 0x00000004;
            tp_ = other.tp_;
        }
        if (other.hasDesc()) {
            bitField0_ |= 0x00000008;
            desc_ = other.desc_;
        }
        if (other.hasD()) {
            bitField0_ |= 0x00000010;
            d_ = other.d_;
        }
        if (other.hasCt()) {
            bitField0_ |= 0x00000020;
            ct_ = other.ct_;
        }
        return this;
    }

    @Override
    public boolean isInitialized() {
        // Builds a throwaway message to ask it, so the initialization rule lives only in Pb$Msg.
        return buildPartial().isInitialized();
    }

    @Override
    public Pb$Msg$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Pb$Msg parsed = null;
        try {
            parsed = Pb$Msg.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error, the finally block still merges the part read so far before the
            // exception is rethrown, so the builder keeps the fields that were read.
            parsed = (Pb$Msg) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                // Null when parsing failed with no unfinished message; then nothing is merged.
                mergeFrom(parsed);
            }
        }
        return this;
    }
}
