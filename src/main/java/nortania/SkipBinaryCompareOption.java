/*
 * Declares a boolean option, default false, under the key compare.skipBinaryComparison with one
 * alternate key; changing it needs no restart.
 */
package nortania;

class SkipBinaryCompareOption extends @BooleanOptionAnnotation(
	key = "compare.skipBinaryComparison",
	def = false,
	needsRestart = false,
	alternates = "compare.skip-binary-comparison",
	desc = "To disable the comparison of binary files set this option to `true`. " +
		"This may be useful if you usually have large binary files in your repository. " +
			"When read, these files may slow down certain views, e.g. the *Changes* view."
) BooleanOption
{
}
