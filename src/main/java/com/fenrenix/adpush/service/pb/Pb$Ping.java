/*
 * Holds a message of two 64-bit numbers, a required seq and an optional ct, and converts it to and
 * from the protocol buffers wire format. The stream constructor reads varints for fields 1 and 2,
 * setting bit 0 or bit 1 of bitField0_ as each arrives. getSerializedSize and writeTo only handle
 * fields whose bit is set. isInitialized checks only seq, and it and getSerializedSize cache their
 * results in memo fields. Instances come from PARSER, from builders, or from the shared default
 * instance built in the static block.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.ByteString;
import com.fenrenix.adprotobuf.CodedInputStream;
import com.fenrenix.adprotobuf.CodedOutputStream;
import com.fenrenix.adprotobuf.ExtensionRegistryLite;
import com.fenrenix.adprotobuf.GeneratedMessageLite;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;
import com.fenrenix.adprotobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class Pb$Ping extends
		GeneratedMessageLite implements Pb$PingOrBuilder {
	// Use newBuilder() to construct.
	Pb$Ping(GeneratedMessageLite.Builder builder) {
		super(builder);
	}

	/**
	 * Private and used only by the static block to make the default instance.
	 */
	private Pb$Ping(boolean noInit) {
	}

	/**
	 * Loops over tags until the input ends or parseUnknownField returns false, and skips fields it
	 * does not know.
	 */
	Pb$Ping(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Zeroes both numbers before reading, so an absent field reads as 0.
		initFields();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					if (!parseUnknownField(input, null, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// Tag 8 is field 1 with wire type 0 (a varint). If seq repeats, the last value is
				// kept.
				case 8: {
					bitField0_ |= 0x00000001;
					seq_ = input.readInt64();
					break;
				}
				// Tag 16 is field 2, also a varint.
				case 16: {
					bitField0_ |= 0x00000002;
					ct_ = input.readInt64();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Exposes the partly read message on the exception so the caller can see what was
			// decoded.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Converts a plain I/O failure into the parser's own exception type.
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			makeExtensionsImmutable();
		}
	}

	private static final Pb$Ping defaultInstance;

	public static Pb$Ping getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public Pb$Ping getDefaultInstanceForType() {
		return defaultInstance;
	}

	int bitField0_;
	public static final int SEQ_FIELD_NUMBER = 1;
	/**
	 * Left at 0 unless field 1 was read; hasSeq tells a real 0 from an absent one.
	 */
	long seq_;

	// required seq = 1;
	public boolean hasSeq() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	public long getSeq() {
		return seq_;
	}

	public static final int CT_FIELD_NUMBER = 2;
	long ct_;

	// optional ct = 2;
	public boolean hasCt() {
		// ct is optional, so a message may lack it and still pass isInitialized.
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public long getCt() {
		return ct_;
	}

	private void initFields() {
		seq_ = 0L;
		ct_ = 0L;
	}

	/**
	 * -1 means not yet checked, 0 means seq is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1;

		if (!hasSeq()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws java.io.IOException {
		// Fills memoizedSerializedSize before any bytes are written.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeInt64(1, seq_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeInt64(2, ct_);
		}
	}

	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			// Example: seq = 1 costs 1 tag byte + 1 varint byte = 2, and seq = 300 costs 1 + 2 =
			// 3.
			size += CodedOutputStream.computeInt64Size(1, seq_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			// A negative ct takes the full ten varint bytes, so ct = -1 adds 11.
			size += CodedOutputStream.computeInt64Size(2, ct_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Shared by every parseFrom and parseDelimitedFrom overload below.
	 */
	public static Parser<Pb$Ping> PARSER = new Pb$Ping$1();

	@Override
	public Parser<Pb$Ping> getParserForType() {
		return PARSER;
	}

	public static Pb$Ping parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Ping parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Ping parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Ping parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Ping parseFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Ping parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static Pb$Ping parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static Pb$Ping parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static Pb$Ping parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Ping parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	static {
		// The default instance has both numbers at 0 and no bits set, so isInitialized is false
		// for it.
		defaultInstance = new Pb$Ping(true);
		defaultInstance.initFields();
	}

	public static Pb$Ping$Builder newBuilder() {
		return Pb$Ping$Builder.create();
	}

	@Override
	public Pb$Ping$Builder newBuilderForType() {
		return newBuilder();
	}

	public static Pb$Ping$Builder newBuilder(Pb$Ping prototype) {
		// Starts a new builder and merges the prototype's set fields into it; toBuilder uses this
		// to copy the message.
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public Pb$Ping$Builder toBuilder() {
		return newBuilder(this);
	}
}
