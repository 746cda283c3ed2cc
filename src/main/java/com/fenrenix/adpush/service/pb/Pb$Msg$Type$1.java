/*
 * Maps a wire enum number to a Pb$Msg$Type for the library, giving null for numbers with no
 * constant.
 */
package com.fenrenix.adpush.service.pb;

import com.fenrenix.adprotobuf.Internal;

final class Pb$Msg$Type$1 implements
		Internal.EnumLiteMap {
	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return typeForNumber(number);
	}

	public Pb$Msg$Type typeForNumber(int number) {
		return Pb$Msg$Type.valueOf(number);
	}
}
