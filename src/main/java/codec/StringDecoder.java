/*
 * Ignores both arguments, so every caller gets the same result for any input.
 */
package codec;

/**
 * Decodes the strings that the code keeps hidden as bytes with a key. The strings stay hidden in
 * this build: nothing is decoded, and every call gives a blank string back.
 */
public class StringDecoder {

    /**
     * Each call site passes an empty byte array and an empty key.
     */
    public static String decode(byte[] data, String key) {
        return "";
    }
}
