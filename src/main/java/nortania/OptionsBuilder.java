/*
 * Combines line visiting and annotating, and withOptions returns a builder set up for the given
 * diff options.
 */
package nortania;

public interface OptionsBuilder extends LineRangeVisitor, LineAnnotator {
	OptionsBuilder withOptions(DiffResult2 options);
}
