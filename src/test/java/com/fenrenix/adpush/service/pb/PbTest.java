/*
 * Checks the generated Pb$ message classes in both directions. A Pb$Msg with every field set is
 * encoded, its leading bytes checked, parsed back field by field and re-encoded to the same bytes.
 * Pb$Ping and Pb$Ack share one stream as length-prefixed records and are read back in write order.
 * The second test covers the refusal paths: building with fields unset, parsing a truncated buffer
 * and parsing bytes with an unknown enum value all throw, while the partial parser still accepts
 * the last.
 */
package com.fenrenix.adpush.service.pb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrenix.adprotobuf.ByteString;
import com.fenrenix.adprotobuf.InvalidProtocolBufferException;
import com.fenrenix.adprotobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PbTest {

    @Test
    public void messagesEncodeAndDecode() throws Exception {
        Pb$Msg msg = Pb$Msg.newBuilder().setId("m1").setApp("iwear").setTp(Pb$Msg$Type.TXT)
                .setD(ByteString.copyFromUtf8("hello")).setCt(1700000000000L).build();
        byte[] wire = msg.toByteArray();
        // field 1 "m1": tag 0x0a, length 2
        assertEquals(0x0a, wire[0]);
        assertEquals(2, wire[1]);
        Pb$Msg read = Pb$Msg.parseFrom(wire);
        assertEquals("m1", read.getId());
        assertEquals("iwear", read.getApp());
        assertEquals(Pb$Msg$Type.TXT, read.getTp());
        assertEquals("hello", read.getD().toStringUtf8());
        assertEquals(1700000000000L, read.getCt());
        assertFalse(read.hasDesc());
        // Re-encoding the parsed message must give identical bytes, which shows parsing kept every
        // field and added none.
        assertArrayEquals(wire, read.toByteArray());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both messages go into one buffer, and each delimited write prefixes its own length, so
        // the reads below must follow write order: Ping first, then Ack.
        Pb$Ping.newBuilder().setSeq(7).setCt(8).build().writeDelimitedTo(out);
        Pb$Ack.newBuilder().setId("m1").build().writeDelimitedTo(out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(7, Pb$Ping.parseDelimitedFrom(in).getSeq());
        assertEquals("m1", Pb$Ack.parseDelimitedFrom(in).getId());
        // Copying through newBuilder(read) and then toBuilder() must carry the id across
        // unchanged.
        assertEquals("m1", Pb$Msg.newBuilder(read).build().toBuilder().build().getId());
    }

    @Test
    public void requiredFieldsAndBadInputAreRefused() throws Exception {
        try {
            Pb$Msg.newBuilder().setId("m1").build();
            fail("built without app, tp, d and ct");
        } catch (UninitializedMessageException expected) {
        }
        byte[] wire = Pb$Ack.newBuilder().setId("abc").build().toByteArray();
        // Dropping the last byte cuts the id short, so parseFrom must throw
        // InvalidProtocolBufferException rather than return a shorter id.
        byte[] cut = java.util.Arrays.copyOf(wire, wire.length - 1);
        try {
            Pb$Ack.parseFrom(cut);
            fail("parsed a cut message");
        } catch (InvalidProtocolBufferException expected) {
        }
        // type 5 is no known Type: it is dropped, so tp stays unset and the message incomplete
        byte[] unknownType = {0x18, 0x05};
        // parsePartialFrom skips the required-field check and returns a message without tp;
        // parseFrom below does check, so the same bytes must throw there.
        assertFalse(Pb$Msg.PARSER.parsePartialFrom(unknownType).hasTp());
        try {
            Pb$Msg.parseFrom(unknownType);
            fail("parsed a message without its required fields");
        } catch (InvalidProtocolBufferException expected) {
            assertTrue(expected.getMessage().contains("missing required fields"));
        }
    }
}
