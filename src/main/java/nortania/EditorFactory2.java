package nortania;

import com.miratra.io.TildePathMapper;

import org.jetbrains.annotations.NotNull;

public class EditorFactory2 {
	@NotNull public static PathCompleter createEditor() {
		return new NoDotEditor(TildePathMapper.cancel(), true);
	}

	@NotNull public static PathCompleter createPlainEditor() {
		return new PathCompleter(TildePathMapper.cancel(), false);
	}
}
