/*
 * Path completer that refuses the '.' character in addition to whatever its base class refuses.
 */
package nortania;

import com.miratra.io.PathMapper;

class NoDotEditor extends PathCompleter {
	NoDotEditor(PathMapper mapper, boolean showInitialPopup) {
		super(mapper, showInitialPopup);
	}

	@Override protected boolean isAcceptableChar(char c) {
		return super.isAcceptableChar(c) && c!='.';
	}
}
