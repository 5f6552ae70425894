/*
 * Marks a read aborted by a stop signal as an IOException.
 */
package com.miratra.io;

import java.io.IOException;

public class CancelledException extends IOException {
	public CancelledException() {
		super("Cancelled");
	}
}
