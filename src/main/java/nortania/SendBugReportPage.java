/*
 * Error dialog that asks what the user did and for their email address, then offers to send a bug
 * report with the log file. It owns an EmailBugReportTask built over itself: the task reads the
 * page's two input fields, and the page drives the task's send footer. Every change to either
 * field re-checks the email and enables the footer only for a real address.
 */
package nortania;

import com.miratra.io.PathUtils;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SendBugReportPage extends ErrorDialog implements DisposeCheck {
	private final BugReportTask task;
	private final String supportEmail;
	MultiLineTextField logTextArea;
	TextInput emailField;
	
	public SendBugReportPage(final Path bugFile, final Path emailFile, final String email, final String version, final boolean hasExitButton, @NotNull final String reporterEmailAddress, final BugFileReporter options, @NotNull final Executor executor, @NotNull final ShellProvider owner) {
		super(2160, "qBugReportSend", hasExitButton, owner);
		this.supportEmail = email;
		// The stored report text lives next to the bug file as "bugreport-email.txt".
		final Path reportPath = PathUtils.resolveSiblingChecked(bugFile, "bugreport-email.txt");
		this.task = new EmailBugReportTask(this, this.getTitle(), "Report & Exit", "Bug report", bugFile, email, version, reporterEmailAddress, options, reportPath, this, executor, owner, emailFile);
	}
	
	@Override
	protected void addButtons(@NotNull final ButtonBarBuilder builder) {
		final Button sendLabel = builder.createButton(this.task.getFooter(), ButtonType.AFFIRMATION);
		if (this.ignoreButton.isEnabled()) {
			builder.createButton(this.ignoreButton, ButtonType.CANCEL);
		}
		this.createJustExitButton(builder);
		// The task's send footer becomes the default button, regardless of which other buttons
		// were added.
		this.setDefaultButton(sendLabel);
	}
	
	@NotNull
	@Override
	protected Control createContent(@NotNull final Composite parent) {
		final Composite composite = WidgetFactory.createInheritingComposite(parent);
		this.logTextArea = new MultiLineTextField(null, true, 200, 100, composite);
		this.logTextArea.addListener(input -> this.saveEmail());
		this.logTextArea.finish();
		this.emailField = new TextInput("Your Email", false, composite);
		// Prefills the field only when the stored text, or the token fallback, counts as a real
		// address; otherwise the field stays empty.
		final String text = this.task.readReportText();
		if (UserIdentity.isRealEmail(text)) {
			this.emailField.setText(text);
		}
		this.emailField.finish();
		this.emailField.addListener(input -> this.saveEmail());
		// Called once directly so the footer state matches the prefilled field before any edit.
		this.saveEmail();
		// One action set serves both styled labels, so the "email" and "file" links in them share
		// the same handlers.
		final StyleSettings listener = this.task.createActions();
		final int wrapWidth = 400 * Metrics.getDpiFactorOf(composite);
		final GridBuilder grid = GridBuilder.create(composite);
		grid.addPreferredColumn();
		grid.addGapColumn();
		grid.addPreferredColumn();
		grid.addGapColumn();
		grid.addFillColumn();
		grid.add(TextControls.createFontLabel("Sorry for the trouble!", SwtThreads.getDisposer().getHeadingFont(), composite), grid.addPreferredRow(), 2, 1, 3);
		grid.addGapRow();
		grid.add(TextControls.createStyledLabel("What did you do? We often solve a difficult bug after receiving just one good hint!", SwtThreads.getDisposer().getBodyFont(), wrapWidth, composite, listener), grid.addPreferredRow(), 2, 1, 3);
		grid.addGapRow();
		// The log area gets the only fill row, so it takes any extra height.
		grid.add(this.logTextArea.getMainControl(), grid.addFillRow(), 2, 1, 3);
		grid.addGapRow();
		grid.add(this.emailField, grid.addPreferredRow(), 2);
		grid.addGapRow();
		grid.add(TextControls.createFontLabel("We only use it to ask further details about this bug or provide a workaround.", SwtThreads.getDisposer().getSmallFont(), composite), grid.addPreferredRow(), 4);
		grid.addGapRow();
		grid.add(TextControls.createStyledLabel("The [file log-file] will be sent with this bug report. Alternatively, you may send it to [email " + this.supportEmail + "].", SwtThreads.getDisposer().getSmallFont(), wrapWidth, composite, listener), grid.addPreferredRow(), 2, 1, 3);
		// Added last so the icon spans from row 0 through every row above.
		grid.add(WidgetFactory.createImageLabel(FileCompareIcons.getSymbolIcon(), composite), 0, 0, grid.getLastRow() + 1, 1, GridAlign.BEGIN, GridAlign.FILL);
		return composite;
	}
	
	@Override
	protected void onShown() {
		// Focusing the log area selects all its text, so typing replaces it at once.
		this.logTextArea.selectAllOnFocus();
	}
	
	private void saveEmail() {
		final String email = this.emailField.getNonNullText();
		// Runs after each edit of either field, so the footer follows the current email text;
		// resetFooter always follows setEnabled.
		this.task.setEnabled(UserIdentity.isRealEmail(email));
		this.task.resetFooter();
	}
}
