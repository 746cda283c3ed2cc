/*
 * Holds a message with text fields id, app and desc, an enum tp, raw bytes d and a 64-bit number
 * ct, and converts it to and from the protocol buffers wire format. The stream constructor decodes
 * each field and sets one bit of bitField0_ per field, in field order from bit 0. Those bits
 * decide what the has methods, isInitialized, getSerializedSize and writeTo see. id, app and desc
 * are stored as String or ByteString and switch form in their getters. isInitialized requires
 * every field except desc, and it and getSerializedSize cache their answers.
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

public final class Pb$Msg extends
		GeneratedMessageLite implements Pb$MsgOrBuilder {
	// Use newBuilder() to construct.
	Pb$Msg(GeneratedMessageLite.Builder builder) {
		super(builder);
	}

	/**
	 * Private and used only by the static block to build the default instance.
	 */
	private Pb$Msg(boolean noInit) {
	}

	Pb$Msg(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Puts every field at its default first, so fields missing from the input never read as
		// null.
		initFields();
		try {
			boolean done = false;
			while (!done) {
				// Each tag is (field number << 3) | wire type, and 0 means the input is exhausted.
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					// An unrecognised field is skipped. A false result ends parsing, as at an
					// end-group tag.
					if (!parseUnknownField(input, null, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// Tag 10 is field 1 with wire type 2. Tags 18, 34 and 42 below follow the same
				// rule for fields 2, 4 and 5. A repeated field keeps its last value.
				case 10: {
					bitField0_ |= 0x00000001;
					id_ = input.readBytes();
					break;
				}
				case 18: {
					bitField0_ |= 0x00000002;
					app_ = input.readBytes();
					break;
				}
				// Tag 24 is field 3 as a varint. A number with no Type constant, for example 7,
				// makes valueOf return null, so tp_ and its bit are left as they were; if tp never
				// arrived validly, isInitialized then fails.
				case 24: {
					int rawValue = input.readEnum();
					Pb$Msg$Type value = Pb$Msg$Type.valueOf(rawValue);
					if (value != null) {
						bitField0_ |= 0x00000004;
						tp_ = value;
					}
					break;
				}
				case 34: {
					bitField0_ |= 0x00000008;
					desc_ = input.readBytes();
					break;
				}
				case 42: {
					bitField0_ |= 0x00000010;
					d_ = input.readBytes();
					break;
				}
				// Tag 48 is field 6 as a varint; a negative ct is ten bytes long on the wire.
				case 48: {
					bitField0_ |= 0x00000020;
					ct_ = input.readInt64();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Hands the partly decoded message to the caller along with the error.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Plain I/O failures are rewrapped so callers see one exception type.
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			makeExtensionsImmutable();
		}
	}

	private static final Pb$Msg defaultInstance;

	public static Pb$Msg getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public Pb$Msg getDefaultInstanceForType() {
		return defaultInstance;
	}

	int bitField0_;
	public static final int ID_FIELD_NUMBER = 1;
	/**
	 * Holds a String or a ByteString, whichever getter ran last.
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
			// Invalid UTF-8 keeps the original bytes, so re-serializing doesn't emit the
			// replacement characters that decoding produced.
			if (bs.isValidUtf8()) {
				id_ = s;
			}
			return s;
		}
	}

	public ByteString getIdBytes() {
		Object ref = id_;
		if (ref instanceof String) {
			// Replaces the String with its encoded bytes, so size and write calls reuse them.
			ByteString b = ByteString.copyFromUtf8((String) ref);
			id_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	public static final int APP_FIELD_NUMBER = 2;
	Object app_;

	// required string app = 2;
	public boolean hasApp() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public String getApp() {
		Object ref = app_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				app_ = s;
			}
			return s;
		}
	}

	public ByteString getAppBytes() {
		Object ref = app_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			app_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	public static final int TP_FIELD_NUMBER = 3;
	/**
	 * Starts as UNKNOWN, and the parser stores only non-null values here.
	 */
	Pb$Msg$Type tp_;

	// required Type tp = 3;
	public boolean hasTp() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}

	public Pb$Msg$Type getTp() {
		return tp_;
	}

	public static final int DESC_FIELD_NUMBER = 4;
	Object desc_;

	// optional string desc = 4;
	public boolean hasDesc() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}

	public String getDesc() {
		Object ref = desc_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				desc_ = s;
			}
			return s;
		}
	}

	public ByteString getDescBytes() {
		Object ref = desc_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			desc_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	public static final int D_FIELD_NUMBER = 5;
	/**
	 * Raw bytes with no text form, so it needs no String conversion.
	 */
	ByteString d_;

	// required bytes d = 5;
	public boolean hasD() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}

	public ByteString getD() {
		return d_;
	}

	public static final int CT_FIELD_NUMBER = 6;
	long ct_;

	// required ct = 6;
	public boolean hasCt() {
		return ((bitField0_ & 0x00000020) == 0x00000020);
	}

	public long getCt() {
		return ct_;
	}

	/**
	 * Text fields start as empty Strings, d as an empty byte string, and ct as 0.
	 */
	private void initFields() {
		id_ = "";
		app_ = "";
		tp_ = Pb$Msg$Type.UNKNOWN;
		desc_ = "";
		d_ = ByteString.EMPTY;
		ct_ = 0L;
	}

	/**
	 * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1;

		// Checks run in field order, and the first missing field caches 0. desc is never checked,
		// so a message without it can still pass.
		if (!hasId()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasApp()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasTp()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasD()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasCt()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws java.io.IOException {
		// Fills the size cache before writing begins.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeBytes(1, getIdBytes());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeBytes(2, getAppBytes());
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			// The enum goes on the wire as its number, so TXT is written as 1.
			output.writeEnum(3, tp_.getNumber());
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBytes(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeBytes(5, d_);
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			output.writeInt64(6, ct_);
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
			size += CodedOutputStream.computeBytesSize(1, getIdBytes());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream.computeBytesSize(2, getAppBytes());
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			// Example: tp TXT costs 1 tag byte + 1 varint byte = 2.
			size += CodedOutputStream.computeEnumSize(3, tp_.getNumber());
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += CodedOutputStream.computeBytesSize(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += CodedOutputStream.computeBytesSize(5, d_);
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			// Example: ct = -1 costs 1 tag byte + 10 varint bytes = 11, while ct = 5 costs 2.
			size += CodedOutputStream.computeInt64Size(6, ct_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	public static Parser<Pb$Msg> PARSER = new Pb$Msg$1();

	@Override
	public Parser<Pb$Msg> getParserForType() {
		return PARSER;
	}

	public static Pb$Msg parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Msg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Msg parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static Pb$Msg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static Pb$Msg parseFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Msg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static Pb$Msg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static Pb$Msg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static Pb$Msg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static Pb$Msg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	static {
		// No presence bit is set here, so every has method returns false on the default instance.
		defaultInstance = new Pb$Msg(true);
		defaultInstance.initFields();
	}

	public static Pb$Msg$Builder newBuilder() {
		return Pb$Msg$Builder.create();
	}

	@Override
	public Pb$Msg$Builder newBuilderForType() {
		return newBuilder();
	}

	public static Pb$Msg$Builder newBuilder(Pb$Msg prototype) {
		// Copies the prototype's set fields into a new builder; toBuilder relies on this.
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public Pb$Msg$Builder toBuilder() {
		return newBuilder(this);
	}
}
