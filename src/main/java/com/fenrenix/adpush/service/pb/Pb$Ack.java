/*
 * Holds a message with one required text field, id, and converts it to and from the protocol
 * buffers wire format. Instances come from PARSER, from builders, or from the shared default
 * instance. The stream constructor sets bit 0 of bitField0_ when field 1 arrives. That bit drives
 * hasId, isInitialized, getSerializedSize and writeTo, and the last three cache their results in
 * memo fields. id_ switches between String and ByteString depending on which getter ran last.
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

public final class Pb$Ack extends
		GeneratedMessageLite implements Pb$AckOrBuilder {
	// Use newBuilder() to construct.
	Pb$Ack(GeneratedMessageLite.Builder builder) {
		super(builder);
	}

	/**
	 * Private and called only from the static block; fields keep Java defaults until initFields
	 * runs there.
	 */
	private Pb$Ack(boolean noInit) {
	}

	/**
	 * Reads tags until the input ends or an end-group tag stops parseUnknownField. A known field
	 * sets its presence bit, and anything else is skipped.
	 */
	Pb$Ack(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults go in first, so a field absent from the input reads as empty rather than null.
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
				// Tag 10 is field 1 (10 >> 3) with wire type 2 (10 & 7), a length-prefixed byte
				// string. If id appears twice, the later value wins.
				case 10: {
					bitField0_ |= 0x00000001;
					id_ = input.readBytes();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message so a caller can see what was read before the
			// failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			makeExtensionsImmutable();
		}
	}

	private static final Pb$Ack defaultInstance;

	public static Pb$Ack getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public Pb$Ack getDefaultInstanceForType() {
		return defaultInstance;
	}

	int bitField0_;
	public static final int ID_FIELD_NUMBER = 1;
	/**
	 * Holds either a String or a ByteString, and the getters below replace it with whichever form
	 * they produce.
	 */
	Object id_;

	// required string id = 1;
	public boolean hasId() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	public String getId() {
		Object ref = id_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			// Only valid UTF-8 is cached as a String. Otherwise the raw bytes stay, so serializing
			// again gives back the exact input rather than the decoded text.
			if (bs.isValidUtf8()) {
				id_ = s;
			}
			return s;
		}
	}

	public ByteString getIdBytes() {
		Object ref = id_;
		if (ref instanceof String) {
			// Caching the encoded bytes means later size and write calls don't encode the String
			// again.
			ByteString b = ByteString.copyFromUtf8((String) ref);
			id_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	private void initFields() {
		id_ = "";
	}

	/**
	 * -1 means not yet checked, 0 means id is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1;

		if (!hasId()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws java.io.IOException {
		// Called so memoizedSerializedSize is filled before any bytes are written.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeBytes(1, getIdBytes());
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
			// Example: id "abc" costs 1 tag byte + 1 length byte + 3 data bytes = 5.
			size += CodedOutputStream.computeBytesSize(1, getIdBytes());
		}
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	public static Parser<Pb$Ack> PARSER = new Pb$Ack$1();

	@Override
	public Parser<Pb$Ack> getParserForType() {
		return PARSER;
	}

	public static Pb$Ack parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Ack parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Ack parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Ack parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Ack parseFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Ack parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static Pb$Ack parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static Pb$Ack parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static Pb$Ack parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Ack parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	static {
		// No presence bit is set on the default instance, so hasId is false and isInitialized
		// returns false for it.
		defaultInstance = new Pb$Ack(true);
		defaultInstance.initFields();
	}

	public static Pb$Ack$Builder newBuilder() {
		return Pb$Ack$Builder.create();
	}

	@Override
	public Pb$Ack$Builder newBuilderForType() {
		return newBuilder();
	}

	public static Pb$Ack$Builder newBuilder(Pb$Ack prototype) {
		// Copies the prototype's set fields into a fresh builder; toBuilder uses this to edit a
		// copy.
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public Pb$Ack$Builder toBuilder() {
		return newBuilder(this);
	}
}
