/*
 * Each constant carries a fixed three-letter code, set once by the constructor and read back
 * through the getter.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Short abbreviations of UI component types used for constructing translation keys.
 */
public enum UiComponentType {
	button("btn"),
	cardLabel("cdl"),
	category("ctg"),
	checkbox("chk"),
	combobox("cmb"),
	dialog("dlg"),
	dialogHeadline("hdl"),
	dialogFutherInformation("fur"),
	dialogInfo("inf"),
	dialogError("err"),
	dialogWarning("wrn"),
	editor("edt"),
	hint("hnt"),
	inlineHelpPanel("ihp"),
	label("lbl"),
	menu("mnu"),
	menuItem("mni"),
	notificationLink("ntl"),
	notificationMessage("ntm"),
	notificationTitle("ntt"),
	popup("pop"),
	radioButton("rbt"),
	tab("tab"),
	tableColumn("col"),
	tooltip("ttp"),
	toolBar("tbr"),
	toolBarTip("tbt"),
	window("wnd"),
	windowTitle("tle");

	/**
	 * Final and package-private, so same-package code can read it directly; every constant's code
	 * is a distinct three-letter string.
	 */
	final String abbreviation;

	UiComponentType(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	/**
	 * Never null, because each constant passes a string literal to the constructor.
	 */
	@NotNull
	public String getAbbreviation() {
		return abbreviation;
	}
}
