/*
 * How the detected VM vendor was matched; toString returns each constant's label.
 */
package com.miratra.sc.application.util;

public enum VmMatchKind {
	regular("regular"),
	manufacturer("manufacturer"),
	name("name"),
	conflicting("conflicting");

	private final String label;

	VmMatchKind(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
