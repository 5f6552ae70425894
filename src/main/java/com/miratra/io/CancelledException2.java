/*
 * Reports cancellation as a StreamException with the fixed message "Cancelled".
 */
package com.miratra.io;

public class CancelledException2 extends StreamException {
    public CancelledException2() {
        super("Cancelled");
    }
}
