/*
 * Two-choice "Open in" control whose first choice is "New window"; its default and initial
 * selection both follow the constructor flag. createContents builds the control and must run
 * before the other methods, which use it.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class OpenInSettingsPanel {
	private final boolean openInNewWindow;
	private StartupChoiceControl openInOption;

	public OpenInSettingsPanel(boolean openInNewWindow) {
		this.openInNewWindow = openInNewWindow;
	}

	public boolean isNewWindowSelected() {
		// True when the first choice, "New window", is selected.
		return openInOption.isFirstSelected();
	}

	public Control createContents(@NotNull Composite parent) {
		Composite contents = WidgetFactory.createInheritingComposite(parent);

		openInOption = new StartupChoiceControl(
				"Open in",
				"New window",
				"Current window",
				false,
				contents
		);
		if (openInNewWindow) {
			openInOption.setFirstDefault(true);
			openInOption.setFirstSelected(true);
		} else {
			openInOption.setFirstDefault(false);
			openInOption.setFirstSelected(false);
		}
		GridCellBuilder.createCentered(contents).addGroup(openInOption);

		return contents;
	}

	public void addChangeListener(@NotNull Runnable listener) {
		// The editor argument is dropped, and the Runnable simply runs on each notification.
		openInOption.addListener(editor -> listener.run());
	}

	public void loadSettings(@NotNull MnemonicAssigner e) {
		openInOption.attachTo(e);
	}

}
