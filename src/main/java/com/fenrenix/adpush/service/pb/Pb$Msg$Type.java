/*
 * Lists the message kinds UNKNOWN (0) and TXT (1), each holding the number written on the wire.
 * valueOf turns a number back into a constant.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.Internal;

public enum Pb$Msg$Type implements
		Internal.EnumLite {
	UNKNOWN(0, 0), TXT(1, 1),;

	public static final int UNKNOWN_VALUE = 0;
	public static final int TXT_VALUE = 1;

	@Override
	public final int getNumber() {
		return value;
	}

	public static Pb$Msg$Type valueOf(int value) {
		switch (value) {
		case 0:
			return UNKNOWN;
		case 1:
			return TXT;
		// Pb$Msg's parser treats this null as an absent tp and leaves the field unset.
		default:
			return null;
		}
	}

	public static Internal.EnumLiteMap<Pb$Msg$Type> internalGetValueMap() {
		return internalValueMap;
	}

	private static Internal.EnumLiteMap<Pb$Msg$Type> internalValueMap = new Pb$Msg$Type$1();

	private final int value;

	private Pb$Msg$Type(int index, int value) {
		this.value = value;
	}

}
