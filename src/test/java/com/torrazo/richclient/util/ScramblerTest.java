package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ScramblerTest {

    @Test
    public void scrambledTextUnscramblesToTheOriginal() {
        String text = "<xml id=\"MGDATA\"><command type=\"verify\" text=\"hello world\"/></xml>";
        for (int i = 0; i < 50; i++) {
            String scrambled = Scrambler.Scramble(text);
            assertNotEquals(text, scrambled);
            assertEquals('_', scrambled.charAt(scrambled.length() - 1));
            // leading white space before the header char is skipped
            String padded = "  " + scrambled;
            assertEquals(text, Scrambler.UnScramble(padded, 0, padded.length() - 1));
        }
    }

    @Test
    public void columnsFollowTheKeyOfTheHeaderChar() {
        // header 'Q' is random 0: key = sqrt(9) = 3 columns
        assertEquals("abcdefghi", Scrambler.UnScramble("Qadgbehcfi_", 0, 10));
    }
}
