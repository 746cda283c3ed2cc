/*
 * Pins the rules of GroupCommandParse.parseGroupCommand. A command is returned only when the text
 * holds the copy hint, a non-blank command wrapped in $ signs, and the join suffix after it. Each
 * null case drops exactly one of those parts, and the last uses an empty message.
 */
package com.pingan.papd.health.groupcommand.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupCommandParseTest {

    @Test
    public void commandIsTakenOnlyFromAWellFormedMessage() {
        Context c = RuntimeEnvironment.getApplication();
        String tail = " and open the app to join the group";
        // Surrounding spaces are tolerated, and the command comes back with its outer $ signs.
        // Inner $ characters stay part of the command.
        assertEquals("$ab$c$", GroupCommandParse.parseGroupCommand(c, " Vitamins, Copy this message $ab$c$" + tail + " "));
        assertNull("no suffix", GroupCommandParse.parseGroupCommand(c, "Copy this message $abc$"));
        assertNull("nothing before the suffix", GroupCommandParse.parseGroupCommand(c, tail.trim()));
        // A command made of only a space counts as empty.
        assertNull("empty command", GroupCommandParse.parseGroupCommand(c, "Copy this message $ $" + tail));
        assertNull("no copy hint", GroupCommandParse.parseGroupCommand(c, "Vitamins $abc$" + tail));
        assertNull("one $ only", GroupCommandParse.parseGroupCommand(c, "Copy this message abc$" + tail));
        assertNull(GroupCommandParse.parseGroupCommand(c, ""));
    }
}
