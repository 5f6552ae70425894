/*
 * Holds an arbitrary-size integer and converts it to text and back with two digit tables:
 * alphabet62, which has 64 characters and so gives radix 64, and alphabet61, which gives radix 61
 * and has no '0'. The static factories build instances from text, a BigInteger or bytes, and
 * encode and decode do the positional conversion. Equality, hashing and modPow all work on the
 * wrapped BigInteger alone.
 */
package com.miratra.io;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nortania.BugException;
import nortania.Check;

public class BaseEncodedNumber {
    private static final List alphabet62;
    private static final List alphabet61;

    static {
        alphabet62 = createAlphabet62();
        alphabet61 = createAlphabet61();
    }

    private final BigInteger value;

    /**
     * Malformed text is treated as an internal error here, since the IOException is rethrown as
     * BugException; call parseBase62 to handle bad input yourself.
     */
    public static BaseEncodedNumber parse(String encoded) {
        try {
            return parseBase62(encoded);
        } catch (final IOException e) {
            throw new BugException(e);
        }
    }

    public static BaseEncodedNumber parseBase62(String encoded) throws IOException {
        return new BaseEncodedNumber(decode(encoded, alphabet62));
    }

    public static BaseEncodedNumber parseBase61(String encoded) throws IOException {
        return new BaseEncodedNumber(decode(encoded, alphabet61));
    }

    public static BaseEncodedNumber of(BigInteger value) {
        return new BaseEncodedNumber(value);
    }

    /**
     * The bytes are read as big-endian two's complement, so a leading byte with its high bit set
     * gives a negative value.
     */
    public static BaseEncodedNumber ofBytes(byte[] bytes) {
        return new BaseEncodedNumber(new BigInteger(bytes));
    }

    /**
     * Computes source^exponent mod modulus; BigInteger.modPow throws ArithmeticException when the
     * modulus is not positive.
     */
    public static BaseEncodedNumber modPow(BaseEncodedNumber source, ModulusExponentPair modulusExponentPair) {
        final BigInteger a = source.getValue();
        final BigInteger e = modulusExponentPair.exponent.getValue();
        final BigInteger m = modulusExponentPair.modulus.getValue();
        return BaseEncodedNumber.of(a.modPow(e, m));
    }

    private BaseEncodedNumber(BigInteger value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof BaseEncodedNumber) && ((BaseEncodedNumber) object).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return toBase62();
    }


    public BigInteger getValue() {
        return value;
    }

    public String toBase61() {
        // Integer.MAX_VALUE as the group size means no '-' is ever inserted.
        return BaseEncodedNumber.encode(value, alphabet61, Integer.MAX_VALUE, 0);
    }

    public byte[] toBytes() {
        return value.toByteArray();
    }

    public String toBase62() {
        // Digits are grouped in fives from the right, so a six-digit result has the shape X-XXXXX.
        return BaseEncodedNumber.encode(value, alphabet62, 5, 0);
    }


    /**
     * Digits come out least significant first through repeated mod and divide, and each is
     * prepended so the text reads most significant first. A '-' is prepended whenever groupSize
     * digits have been written since the last one. Example with alphabet62 (radix 64): 100 mod 64
     * = 36 gives 'a', and 100/64 = 1 gives '1', so the result is "1a". At least one digit is
     * always written, so zero encodes as the table's first character, and minLength pads with that
     * character.
     */
    private static String encode(BigInteger value, List alphabet, int groupSize, int minLength) {
        // '-' is the group separator, so a table containing it could not be decoded unambiguously.
        Check.assertTrue(!alphabet.contains('-'));

        final BigInteger radix = new BigInteger(String.valueOf(alphabet.size()));

        final StringBuilder encoded = new StringBuilder();
        int numWritten = 0;
        int numTotalWritten = 0;
        for (; ; ) {
            final BigInteger mod = value.mod(radix);
            value = value.divide(radix);
            final char c = (Character) alphabet.get(mod.intValue());
            if (numWritten == groupSize) {
                encoded.insert(0, '-');
                numWritten = 0;
            }
            ++numWritten;
            ++numTotalWritten;
            encoded.insert(0, c);
            if (value.equals(BigInteger.ZERO) && numTotalWritten >= minLength) {
                break;
            }
        }

        return encoded.toString();
    }

    /**
     * Folds the digits left to right as decoded*radix + index and skips every '-', so grouping
     * does not change the value; for example, "1a" in radix 64 is 1*64 + 36 = 100. An empty string
     * yields zero.
     */
    private static BigInteger decode(String encoded, List alphabet) throws IOException {
        Check.assertTrue(!alphabet.contains('-'));

        final BigInteger radix = new BigInteger(String.valueOf(alphabet.size()));

        BigInteger decoded = BigInteger.ZERO;
        for (int pos = 0; pos < encoded.length(); ++pos) {
            final char c = encoded.charAt(pos);
            if (c != '-') {
                final int value = alphabet.indexOf(c);
                // Any character other than '-' that is not in the table ends decoding with an
                // IOException.
                if (value == -1) {
                    throw new IOException("missing '-'");
                }
                decoded = decoded.multiply(radix).add(BigInteger.valueOf(value));
            }
        }

        return decoded;
    }


    /**
     * Indices 0-9 are '0'-'9', 10-35 are 'A'-'Z', 36-61 are 'a'-'z', 62 is '<' and 63 is '>'.
     */
    private static List createAlphabet62() {
        final List alphabet = new ArrayList();
        for (int i = 0; i < 64; ++i) {
            char c;
            if (i < 10) {
                c = (char) ('0' + i);
            } else if (i < 36) {
                c = (char) ('A' + i - 10);
            } else if (i < 62) {
                c = (char) ('a' + i - 36);
            } else if (i < 63) {
                c = '<';
            } else {
                c = '>';
            }
            alphabet.add(c);
        }
        return Collections.unmodifiableList(alphabet);
    }

    /**
     * Digits start at '1', so index 0 is '1', indices 9-34 are 'A'-'Z' and 35-60 are 'a'-'z'.
     */
    private static List createAlphabet61() {
        final List alphabet = new ArrayList();
        for (int i = 0; i < 61; ++i) {
            char c;
            if (i < 9) {
                c = (char) ('1' + i);
            } else if (i < 35) {
                c = (char) ('A' + i - 9);
            } else {
                c = (char) ('a' + i - 35);
            }
            alphabet.add(c);
        }
        return Collections.unmodifiableList(alphabet);
    }
}
