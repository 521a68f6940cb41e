/*
 * Turns a stream of symbols into bytes and back by arithmetic range coding. Encoder keeps a 32-bit
 * unsigned Range (stored in an int) and a Low value whose bit 32 carries overflow. Each call
 * narrows Range to the symbol's share, and bytes are shifted out whenever Range drops below 2^24.
 * Decoder mirrors this: it reads five bytes into Code, then narrows Range and subtracts from Code
 * exactly as the encoder added to Low. Encoding needs SetStream, Init, any
 * Encode/EncodeBit/EncodeDirectBits calls, then FlushData. Decoding needs Init with the stream,
 * then matching calls in the same order.
 */
package com.torrazo.richclient.util.compression.RangeCoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Range Coder implementation.
 */
public class RangeCoder {
    public static class Encoder {
        public static final int kTopValue = (1 << 24);

        private java.io.OutputStream Stream;
        public long Low;
        public int  Range;
        private int  _cacheSize;
        private byte _cache;
        private long StartPosition;
        /**
         * Together with _cacheSize this lets GetProcessedSizeAdd count output since the last Init.
         */
        private long Position; // bytes ShiftLow wrote to the stream

        public final void SetStream(java.io.OutputStream stream)
        {
            Stream = stream;
        }

        public final void ReleaseStream()
        {
            Stream = null;
        }

        public final void Init()
        {
            StartPosition = Position;
            Low = 0;
            // 0xFFFFFFFF is -1 as an int, the largest unsigned 32-bit range. _cacheSize 1 with
            // _cache 0 makes the first emitted byte a leading zero (or one on carry), which
            // Decoder.Init reads and shifts out.
            Range = 0xFFFFFFFF;
            _cacheSize = 1;
            _cache = 0;
        }

        public final void FlushData()
        {
            // Five shifts push out the cached byte and the four bytes of Low.
            for(int i = 0; i < 5; i++)
                ShiftLow();

        }

        public final void FlushStream()
        {
            try {
                Stream.flush();
            } catch (IOException e) {
                // A write or flush failure is rethrown unchecked, while CloseStream only prints
                // it.
                throw new RuntimeException(e);
            }
        }

        public final void CloseStream()
        {
            try {
                Stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public final void Encode(int start, int size, int total)
        {
            // Range becomes Range/total, unsigned; the low 32 bits of start times that unit are
            // added to Low, so a carry may land in bit 32.
            Low += (start * (Range = Integer.divideUnsigned(Range, total))) & 0xFFFFFFFFL;
            Range *= size;
            while (Integer.compareUnsigned(Range, kTopValue) < 0)
            {
                Range <<= 8;
                ShiftLow();
            }
        }

        /**
         * A byte is held back while Low's top byte is 0xFF without carry, since a later carry
         * could still change it. For example, with _cache 0x12, _cacheSize 2 and carry set, this
         * writes 0x13 then 0x00, because the pending 0xFF plus carry wraps.
         */
        public final void ShiftLow()
        {
            // Emit the cached byte (plus carry) and any pending 0xFF bytes
            if (Integer.compareUnsigned((int)Low, 0xFF000000) < 0 || (int)(Low >> 32) == 1)
            {
                byte temp = _cache;
                do
                {
                    try {
                        Stream.write((byte) (temp + (byte) (Low >> 32)));
                        Position++;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    temp = (byte) 0xFF;
                }
                while (--_cacheSize != 0);
                _cache = (byte)((int)Low >> 24);
            }
            _cacheSize++;
            // Shifting as an int drops the byte just cached and the carry bit; the mask keeps Low
            // within 32 bits.
            Low = (((int)Low) << 8) & 0xFFFFFFFFL;
        }

        public final void EncodeDirectBits(int v, int numTotalBits)
        {
            for (int i = numTotalBits - 1; i >= 0; i--)
            {
                // Bits go most significant first; a 1 moves Low to the upper half of the halved
                // range. A single shift suffices because halving a range of at least 2^24 leaves
                // at least 2^23.
                Range >>>= 1;
                if (((v >> i) & 1) == 1)
                    Low += Range & 0xFFFFFFFFL;
                if (Integer.compareUnsigned(Range, kTopValue) < 0)
                {
                    Range <<= 8;
                    ShiftLow();
                }
            }
        }

        public final void EncodeBit(
                int size0,
                int numTotalBits,
                int symbol)
        {
            // size0 is the chance of a zero out of 2^numTotalBits; with 11 bits and size0 1024,
            // symbol 0 keeps the lower half of Range.
            int newBound = (Range >>> numTotalBits) * size0;
            if (symbol == 0) {
                Range = newBound;
            }
            else
            {
                Low += newBound & 0xFFFFFFFFL;
                Range -= newBound;
            }
            while (Integer.compareUnsigned(Range, kTopValue) < 0)
            {
                Range <<= 8;
                ShiftLow();
            }
        }

        public final long GetProcessedSizeAdd()
        {
            // Counts bytes written since Init, the bytes still held in the cache, and four for
            // Low.
            return _cacheSize + Position - StartPosition + 4;
        }
    }

    public static class Decoder {
        public static final int kTopValue = (1 << 24);
        public int Range;
        public int Code;
        public java.io.InputStream Stream;

        public final void Init(java.io.InputStream stream) {
            Stream = stream;
            Code = 0;
            Range = 0xFFFFFFFF;
            for (int i = 0; i < 5; i++) {
                try {
                    // At end of stream read returns -1, which the mask turns into 0xFF.
                    Code = (Code << 8) | (Stream.read() & 0xFF);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        public final void ReleaseStream()
        {
            Stream = null;
        }

        public final void CloseStream()
        {
            try {
                Stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public final void Normalize()
        {
            while (Integer.compareUnsigned(Range, kTopValue) < 0)
            {
                try {
                    Code = (Code << 8) | (Stream.read() & 0xFF);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                Range <<= 8;
            }
        }

        public final void Normalize2()
        {
            // Reads at most one byte, unlike Normalize's loop.
            if (Integer.compareUnsigned(Range, kTopValue) < 0)
            {
                try {
                    Code = (Code << 8) | (Stream.read() & 0xFF);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                Range <<= 8;
            }
        }


        public final int GetThreshold(int total)
        {
            // Leaves Range at Range/total; Decode relies on this and does not divide again, so it
            // must follow this call with the same total.
            return Integer.divideUnsigned(Code, Range = Integer.divideUnsigned(Range, total));
        }

        public final void Decode(int start, int size, int total)
        {
            Code -= start * Range;
            Range *= size;
            Normalize();
        }

        public final int DecodeDirectBits(int numTotalBits) {
            int range = Range;
            int code = Code;
            int result = 0;

            for (int i = numTotalBits; i > 0; i--) {
                range >>>= 1;

                // t is 1 when code < range, otherwise 0
                int t = (code - range) >>> 31;
                // When t is 0, t - 1 is all ones and range is subtracted; when t is 1 the mask is
                // 0 and code stays.
                code -= range & (t - 1);
                result = (result << 1) | (1 - t);

                if (Integer.compareUnsigned(range, kTopValue) < 0) {
                    try {
                        code = (code << 8) | (Stream.read() & 0xFF);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    range <<= 8;
                }
            }
            Range = range;
            Code = code;
            return result;
        }

        public final int DecodeBit(int size0, int numTotalBits) {
            int newBound = (Range >>> numTotalBits) * size0;
            int symbol;
            // Mirrors EncodeBit: Code below the bound means the encoder chose the lower part.
            if (Integer.compareUnsigned(Code, newBound) < 0) {
                symbol = 0;
                Range = newBound;
            } else {
                symbol = 1;
                Code -= newBound;
                Range -= newBound;
            }
            Normalize();
            return symbol;
        }
    }
}
