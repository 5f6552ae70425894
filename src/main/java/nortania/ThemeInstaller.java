/*
 * Connects a ThemeApplier to a Display: a Skin listener styles each widget SWT reports once a
 * themer is set, and installTheme, allowed only once, prepares the display and reskins every open
 * shell so that existing widgets are styled too.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ThemeInstaller {
	private final Display display;

	private ThemeApplier themer;

	public ThemeInstaller(@NotNull Display display) {
		this.display = display;
		this.display.addListener(SWT.Skin, (e) -> {
			if (e.type == SWT.Skin && themer != null) {
				themer.applyToWidget(e.widget);
			}
		});
	}

	public void installTheme(@NotNull ThemeApplier themer) {
		Check.assertTrue(this.themer == null);
		this.themer = themer;
		themer.setupDisplay(this.display);
		reskinShells();
	}

	private void reskinShells() {
		for (Shell shell : display.getShells()) {
			shell.reskin(SWT.ALL);
		}
	}
}
