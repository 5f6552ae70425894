/*
 * Creates path completers backed by a TildePathMapper. createEditor returns a NoDotEditor with the
 * initial popup flag on, and createPlainEditor returns a plain PathCompleter with it off.
 */
package nortania;

import com.miratra.io.TildePathMapper;

import org.jetbrains.annotations.NotNull;

public class EditorFactory2 {
	@NotNull public static PathCompleter createEditor() {
		return new NoDotEditor(TildePathMapper.create(), true);
	}

	@NotNull public static PathCompleter createPlainEditor() {
		return new PathCompleter(TildePathMapper.create(), false);
	}
}
