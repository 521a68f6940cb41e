/*
 * Checks that Scrambler.UnScramble restores what Scramble produced over many rounds, and that with
 * ScramblingEnabled off it returns the given range unchanged.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ScramblerTest {

    @Test
    public void scrambledTextUnscramblesToTheOriginal() {
        String text = "<xml id=\"MGDATA\"><command type=\"verify\" text=\"hello world\"/></xml>";
        // Fifty rounds; each result must differ from the input, end with '_' and unscramble back
        // to the input.
        for (int i = 0; i < 50; i++) {
            String scrambled = Scrambler.Scramble(text);
            assertNotEquals(text, scrambled);
            assertEquals('_', scrambled.charAt(scrambled.length() - 1));
            // leading white space before the header char is skipped
            String padded = "  " + scrambled;
            // The end index is inclusive: here it is the last char of padded.
            assertEquals(text, Scrambler.UnScramble(padded, 0, padded.length() - 1));
        }
        // ScramblingEnabled is static, so the finally block turns it back on for other tests.
        // Indices 1 to 2 of "abcd" give "bc".
        Scrambler.ScramblingEnabled = false; // the range comes back as it is
        try {
            assertEquals("bc", Scrambler.UnScramble("abcd", 1, 2));
        } finally {
            Scrambler.ScramblingEnabled = true;
        }
    }
}
