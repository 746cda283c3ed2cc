/*
 * Tests Packparser, a cursor over a fixed byte array. Multi-byte values are stored little-endian,
 * and bit writes set bits in place, advancing only when asked. Writes past the end return false
 * and reads past the end return 0.
 */
package com.android.mltcode.blecorelib.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackparserTest {

    @Test
    public void packetIsPackedLittleEndianAndParsedBack() {
        byte[] packet = new byte[8];
        Packparser out = new Packparser(packet);
        assertTrue(out.writeByte((byte) 0xA5));
        assertTrue(out.writeShort((short) 0x1234));
        // The third argument decides whether the cursor moves on: bit 0 without moving and then
        // bit 7 with moving land in the same byte, giving 0x81.
        assertTrue(out.writeBit((byte) 1, 0, false));
        assertTrue(out.writeBit((byte) 1, 7, true));
        // Bit 9 of a two-byte field is bit 1 of its second byte, so offset 4 stays 0 and offset 5
        // becomes 0x02.
        assertTrue(out.writeBitsWide((byte) 1, 9, true));
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x34, 0x12, (byte) 0x81, 0, 0x02, 0, 0}, packet);

        Packparser in = new Packparser(new byte[]{(byte) 0xA5, 0x34, 0x12, (byte) 0x81, 0x78, 0x56, 0x34, 0x12});
        assertEquals(0xA5, in.readUnsignedByte());
        assertEquals(0x1234, in.readShort());
        // readByte is signed, so 0x81 comes back as a negative byte, unlike readUnsignedByte
        // above.
        assertEquals((byte) 0x81, in.readByte());
        // Bytes 78 56 34 12 read little-endian as 0x12345678, using up the array.
        assertEquals(0x12345678, in.readInt());
        assertFalse(in.hasRemaining());
        assertEquals(0, in.readByte());
    }

    @Test
    public void writesAndReadsPastTheEndAreRefused() {
        Packparser p = new Packparser(new byte[3]);
        // Skipping 2 of 3 bytes leaves one, which is too few for a short or an int.
        p.skip(2);
        assertFalse(p.writeShort((short) 1));
        assertFalse(p.canRead(2));
        // The refused int read returns 0 and leaves no room behind it: hasRemaining is false and
        // even a one-byte write is refused.
        assertEquals(0, p.readInt());
        assertFalse(p.hasRemaining());
        assertFalse(p.writeByte((byte) 1));
    }
}
