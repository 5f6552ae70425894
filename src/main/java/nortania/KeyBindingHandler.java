package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Handles left/right caret movement, with and without shift.
 */
final class KeyBindingHandler extends EditorAction {

	private final int keyCode;
	private final TextCommands handler;

	public static void register(@NotNull EditorDocument mapping, @NotNull TextCommands handler) {
		mapping.bind(SWT.ARROW_LEFT, new KeyBindingHandler(SWT.ARROW_LEFT, handler));
		mapping.bind(SWT.ARROW_RIGHT, new KeyBindingHandler(SWT.ARROW_RIGHT, handler));

		mapping.bind(SWT.ARROW_LEFT | SWT.MOD2, new KeyBindingHandler(16908291, handler));
		mapping.bind(SWT.ARROW_RIGHT | SWT.MOD2, new KeyBindingHandler(16908292, handler));
	}

	private KeyBindingHandler(int keyCode, TextCommands handler) {
		this.keyCode = keyCode;
		this.handler = handler;
	}

	@Override
	protected boolean isApplicable() {
		return false;
	}

	@Override
	protected void apply(StyledText text) {
		switch(keyCode) {
			case SWT.ARROW_RIGHT: {
				Point selection = text.getSelection();
				if(selection.x != selection.y)
					break; // with a selection the widget handles the key itself
			}
			case 16908292: {	// Smart navigation: the caret does not move past the end of the line.
				if(handler.isSmartNavigation()) {
					int caret = text.getCaretOffset();
					int line = text.getLineAtOffset(caret);
					int eol = text.getOffsetAtLine(line) + text.getLine(line).length();
					if(caret == eol)
						return;
				}
				break;
			}
			case SWT.ARROW_LEFT: {
				Point selection = text.getSelection();
				if(selection.x != selection.y)
					break; // with a selection the widget handles the key itself
			}
			case 16908291: {	// Smart navigation: the caret does not move before the start of the line.
				if(handler.isSmartNavigation()) {
					int caret = text.getCaretOffset();
					if(caret == text.getOffsetAtLine(text.getLineAtOffset(caret)))
						return;
				}
				break;
			}
		}
		text.invokeAction(keyCode);
	}
}
