/*
 * Encodes three kinds of value in turn with RangeCoder.Encoder into a byte array: modelled bits,
 * 20-bit raw values and one-in-ten symbols. RangeCoder.Decoder then decodes them in the same
 * order. SetStream and Init come before any encoding, and FlushData comes before the bytes are
 * read. Each decoded value must equal the one encoded at that step.
 */
package com.torrazo.richclient.util.compression.RangeCoder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class RangeCoderTest {

    /**
     * The 10-second limit makes a decoding loop that never ends fail instead of hang.
     */
    @Test(timeout = 10000)
    public void bitsDirectBitsAndRangesRoundTrip() {
        // A fixed seed makes the data, and so any failure, repeat from run to run.
        Random random = new Random(7);
        int count = 5000;
        int[] bits = new int[count], direct = new int[count], symbols = new int[count];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RangeCoder.Encoder encoder = new RangeCoder.Encoder();
        encoder.SetStream(out);
        encoder.Init();
        for (int i = 0; i < count; i++) {
            // a skewed bit model: zeros are far more likely than ones
            bits[i] = random.nextInt(10) == 0 ? 1 : 0;
            encoder.EncodeBit(1800, 11, bits[i]);
            direct[i] = random.nextInt(1 << 20);
            encoder.EncodeDirectBits(direct[i], 20);
            symbols[i] = random.nextInt(10);
            // Each symbol is a range of width 1 starting at the symbol, out of a total of 10.
            encoder.Encode(symbols[i], 1, 10);
        }
        long size = encoder.GetProcessedSizeAdd(); // what the stream holds once flushed
        encoder.FlushData();
        // After the flush, the output holds exactly the size reported before it.
        assertEquals(size, out.size());

        RangeCoder.Decoder decoder = new RangeCoder.Decoder();
        decoder.Init(new ByteArrayInputStream(out.toByteArray()));
        // Decoding reads in the encoding order: bit, direct bits, then symbol.
        for (int i = 0; i < count; i++) {
            assertEquals("bit " + i, bits[i], decoder.DecodeBit(1800, 11));
            assertEquals("direct bits " + i, direct[i], decoder.DecodeDirectBits(20));
            // GetThreshold only finds the symbol; Decode must then remove that symbol's range
            // before the next read.
            int symbol = decoder.GetThreshold(10);
            assertEquals("symbol " + i, symbols[i], symbol);
            decoder.Decode(symbol, 1, 10);
        }
    }
}
