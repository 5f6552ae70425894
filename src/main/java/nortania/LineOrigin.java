/*
 * Tags where a line came from, each with a fixed byte code.
 */
package nortania;

public enum LineOrigin {
    common((byte) 0),
    left((byte) 1),
    right((byte) 2);

    final byte code;

    LineOrigin(byte code) {
        this.code = code;
    }
}
