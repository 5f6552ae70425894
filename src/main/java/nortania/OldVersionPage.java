/*
 * Error dialog for an internal error in an old version. It shows a heading, a message pointing to
 * the latest release, a restart checkbox, and an icon to their left. Exiting, or pressing any
 * button, first reads the checkbox; when it is checked, it sets the flag that forces an update
 * check on the next restart. createContent must have run before those paths, because
 * applyRestartChoice reads the checkbox it creates.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class OldVersionPage extends ErrorDialog {
	@NotNull
	private final String errorDetails;
	private TriStateCheckBox restartCheckbox;
	
	public OldVersionPage(final boolean exitButton, @NotNull final String errorMessage, @NotNull final ShellProvider parentShell) {
		super(2160, "qBugReportOldVersion", exitButton, parentShell);
		this.errorDetails = errorMessage;
		this.exitButton.setText("Force Exit");
	}
	
	@Override
	protected void addButtons(@NotNull final ButtonBarBuilder builder) {
		// The ignore button is added only when enabled, so the bar may show the exit button alone.
		if (this.ignoreButton.isEnabled()) {
			builder.createButton(this.ignoreButton, ButtonType.CANCEL);
		}
		this.createJustExitButton(builder);
	}
	
	@NotNull
	@Override
	protected Control createContent(@NotNull final Composite parent) {
		final Composite composite = WidgetFactory.createInheritingComposite(parent);
		this.restartCheckbox = new TriStateCheckBox("Check for new version on next restart", composite);
		this.restartCheckbox.setSelected(true);
		final GridBuilder grid = GridBuilder.create(composite);
		grid.addPreferredColumn();
		grid.addGapColumn();
		grid.addPreferredColumn();
		grid.addGapColumn();
		grid.addFillColumn();
		grid.add(TextControls.createFontLabel("Sorry for the trouble!", SwtThreads.getDisposer().getHeadingFont(), composite), grid.addPreferredRow(), 2, 1, 3);
		grid.addGapRow();
		grid.add(createMessage("An internal error has occurred. ", this.errorDetails, composite), grid.addPreferredRow(), 2, 1, 3);
		grid.addGapRow();
		grid.add(this.restartCheckbox, grid.addPreferredRow(), 2, 1, 3);
		// The icon is added last so getLastRow counts every row above, letting it span from row 0
		// to the bottom.
		grid.add(WidgetFactory.createImageLabel(FileCompareIcons.getSymbolIcon(), composite), 0, 0, grid.getLastRow() + 1, 1, GridAlign.BEGIN, GridAlign.FILL);
		return composite;
	}
	
	@NotNull
	public static Control createMessage(@NotNull final String reason, @NotNull final String version, @NotNull final Composite parent) {
		final int wrapWidth = 400 * Metrics.getDpiFactorOf(parent);
		final Control text = TextControls.createStyledLabel(reason + "This is a rather old version of " + UserIdentity.getEmail() + ". Chances are good that this problem has already been resolved in the [" + version + " latest released version].", SwtThreads.getDisposer().getBodyFont(), wrapWidth, parent, new LinkMenuProvider());
		return text;
	}
	
	@Override
	protected void exitApplication() {
		this.applyRestartChoice();
		super.exitApplication();
	}
	
	@Override
	protected void buttonPressed(final int buttonId) {
		this.applyRestartChoice();
		super.buttonPressed(buttonId);
	}
	
	private void applyRestartChoice() {
		if (this.restartCheckbox.isSelected()) {
			UpdateChecker.createForceFlag();
		}
	}
}
