package com.torrazo.richclient.util.compression;

import android.util.SparseArray;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Coder interfaces, property ids and exceptions.
 */
public class ICoder {

    /**
     * This interface is used to read data from an input stream and write
     * coded data to an output stream.
     */
    public interface IICoder {
        /**
         * Code an input stream to an output stream, reporting the progress via a progress interface.
         * @param inStream The input stream.
         * @param outStream The output stream.
         * @param inSize The input size.
         * @param outSize The output size.
         * @param progress The progress setter.
         * @throws Exception If coding fails.
         */
        void Code(InputStream inStream, OutputStream outStream,
                  long inSize, long outSize, ICodeProgress progress)
                throws Exception;
    }

    /**
     * This interface is used to report the progress of a read and write process.
     */
    public interface ICodeProgress {
        /**
         * Set the progress of the process.
         * @param inSize The input size position.
         * @param outSize The output size position.
         */
        void SetProgress(long inSize, long outSize);
    }

    /**
     * This interface is used to pass coder property information to a configuration method.
     */
    public interface ISetCoderProperties {
        /**
         * Set the properties identified by the matching ids to the matching objects.
         * @param propIDs The property ids.
         * @param props The object values.
         */
        void SetCoderProperties(CoderPropID[] propIDs, Object[] props);
    }

    /**
     * This interface is used to write coder property information to a configuration method.
     */
    public interface IWriteCoderProperties {
        /**
         * Writes the property information of the coder to the output stream.
         * @param outStream The output stream.
         */
        void WriteCoderProperties(java.io.OutputStream outStream);
    }

    /**
     * This interface is used to pass decoder property information to a configuration method.
     */
    public interface ISetDecoderProperties {
        /**
         * Set the decoder properties.
         * @param properties Decoder properties.
         */
        void SetDecoderProperties(byte[] properties);
    }

    /**
     * Being an inner class rather than a static nested one, this can only be created through an
     * enclosing ICoder instance. The same holds for InvalidParamException.
     */
    public class DataErrorException extends Exception {
        public DataErrorException() {
            super("Data Error");
        }
    }

    public class InvalidParamException extends Exception {
        public InvalidParamException() {
            super("Invalid Parameter");
        }
    }

    /**
     * The numeric ids are what crosses the interface; getValue and forValue convert in each
     * direction.
     */
    public enum CoderPropID {
        DictionarySize(0x400),
        UsedMemorySize(0x401),
        Order(0x402),
        PosStateBits(0x440),
        LitContextBits(0x441),
        LitPosBits(0x442),
        NumFastBytes(0x450),
        MatchFinder(0x451),
        NumPasses(0x460),
        Algorithm(0x470),
        MultiThread(0x480),
        EndMarker(0x490);

        private int intValue;
        /**
         * This has no initializer on purpose. Enum constants are constructed before other static
         * fields are initialized, so an initializer here would run after the constructors and
         * replace the filled map with an empty one.
         */
        private static SparseArray<CoderPropID> mappings;
        /**
         * Created on first use because the constructors call this during class initialization.
         */
        private static SparseArray<CoderPropID> getMappings() {
            if (mappings == null) {
                synchronized (CoderPropID.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<CoderPropID>();
                    }
                }
            }
            return mappings;
        }
        CoderPropID(int value) {
            intValue = value;
            // Each constant registers itself so that forValue can find it by id.
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * For example, forValue(0x450) yields NumFastBytes. An id that no constant registered
         * yields null.
         */
        public static CoderPropID forValue(int value) {
            return getMappings().get(value);
        }
    }
}
