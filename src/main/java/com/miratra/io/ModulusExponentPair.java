/*
 * Holds the modulus and exponent that BaseEncodedNumber.modPow applies to a value.
 */
package com.miratra.io;

import org.jetbrains.annotations.NotNull;

public class ModulusExponentPair {
    public final BaseEncodedNumber modulus;
    public final BaseEncodedNumber exponent;

    public ModulusExponentPair(@NotNull BaseEncodedNumber modulus, @NotNull BaseEncodedNumber exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
