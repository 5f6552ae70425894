/*
 * Vendors ScVmType can report; toString gives each label, which equals the constant name except
 * the lowercase virtualbox.
 */
package com.miratra.sc.application.util;

public enum VmVendor {
	none("none"),
	virtualBox("virtualbox"),
	vmware("vmware"),
	parallels("parallels"),
	wsl("wsl"),
	windowsHyperV("windowsHyperV"),
	windowsSandbox("windowsSandbox");

	private final String label;

	VmVendor(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
