/*
 * Shows a modal confirmation with OK and cancel buttons; the static show first checks a
 * don't-ask-again store under a per-confirmation key and, if the user opted out, answers with the
 * OK code without opening anything. Otherwise it adds a "Don't show again" checkbox and wraps the
 * caller's handler so that confirming also records the checkbox. createButtons builds the
 * checkbox, OK and cancel buttons and picks the default one, while onClose caches the checkbox
 * state that isChecked reports later.
 */
package nortania;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfirmationDialog extends MessageDialog {

	public static void show(@Nullable String title, String message, String detailMessage, String footerMessage,
			String okText, @NotNull DontAskAgainStore confirmations, @NotNull String confirmationPerSessionKey,
			@Nullable Control control, @NotNull ShellProvider parent, @NotNull Runnable handler) {
		// The Runnable is wrapped so it runs on confirmation.
		show(title, message, detailMessage, footerMessage, okText, confirmations, confirmationPerSessionKey, control, parent, new RunnableOptionHandler(handler));
	}

	public static void show(@Nullable String title, String message, String detailMessage, String footerMessage,
			String okText, @NotNull DontAskAgainStore confirmations, @NotNull String confirmationPerSessionKey,
			@Nullable Control control, @NotNull ShellProvider parent, @NotNull ChoiceHandler handler) {
		// The stored choice defaults to true when nothing is stored; false means the user opted
		// out, so the handler gets code 2, the same code the OK action carries.
		if (!confirmations.getStoredChoice(confirmationPerSessionKey, true)) {
			handler.handleOption(2);
			return;
		}
		
		ConfirmationDialog dialog= new ConfirmationDialog(title, message, detailMessage, footerMessage, okText, false, parent);
		// The checkbox must be set before open so that createButtons creates it.
		dialog.setCheckboxOption("Don't show again", false);
		dialog.setParentControl(control);
		ChoiceHandler wrapper= new ConfirmationOptionHandler(confirmations, confirmationPerSessionKey, dialog, handler);
		dialog.open(wrapper);
	}
	
	private final Action affirmation;
	private final Action cancelOption;
	private final boolean affirmationFirst;
	
	private String checkboxText;
	private int autoCloseSeconds;
	private Button checkbox;
	private boolean checkboxSelected;
	
	public ConfirmationDialog(@Nullable String message, String detail, String footer, String title, String okLabel, boolean showWarning,
			@NotNull ShellProvider parent) {
		// Strings are forwarded by position, so the first one reaches the title parameter of the
		// full constructor; the cancel label is the standard one.
		this(showWarning ? QUESTION : WARNING, message, detail, footer, title, okLabel, Messages.getCancel(), !showWarning, parent);
	}
	
	public ConfirmationDialog(MessageIconComposite type, @Nullable String message, String detail, String footer, String title, String okLabel, String cancelLabel, boolean confirmOnNo,
			@NotNull ShellProvider parent) {
		this(true, type, message, detail, footer, title, parent, okLabel, cancelLabel, confirmOnNo, true);
	}
	
	public ConfirmationDialog(boolean modal, @NotNull MessageIconComposite type, @Nullable String title, @NotNull String message, @NotNull String detail, @Nullable String footer, @NotNull ShellProvider parent, String okLabel, String cancelLabel, boolean confirmOnNo,
			boolean primaryModal) {
		this(modal, type, title, message, detail, footer, parent, okLabel, cancelLabel, confirmOnNo, primaryModal, Set.of());
	}
	
	ConfirmationDialog(boolean modal, @NotNull MessageIconComposite type, @Nullable String title, @NotNull String message, @NotNull String detail, @Nullable String footer, @NotNull ShellProvider parent, String okLabel, String cancelLabel, boolean confirmOnNo,
			boolean primaryModal, Set buttonsFromIcons) {
		// The dialog can be resized only in debug builds.
		super(modal, SWT.DIALOG_TRIM | (Debug.debugBuild ? SWT.RESIZE : 0), type, title, message, detail, footer, parent, primaryModal, buttonsFromIcons);
		
		// Decides whether OK or cancel becomes the default button in createButtons.
		affirmationFirst= confirmOnNo;
		// OK answers with code 2 and cancel with -1.
		affirmation= new DialogAction(this, okLabel, 2);
		cancelOption= new DialogAction(this, cancelLabel, -1);
	}
	
	@Override
	protected Button createButtons(@NotNull ButtonBarBuilder buttons, @NotNull MnemonicAssigner mnemonics) {
		// A checkbox appears only if setCheckboxOption was called before the buttons are built.
		if (checkboxText != null) {
			checkbox= buttons.createTextButton(checkboxText);
			checkbox.setSelection(checkboxSelected);
			mnemonics.addButton(checkbox);
		}
		
		Button ok= createActionButton(affirmation, ButtonType.AFFIRMATION, buttons, mnemonics);
		
		// A cancel button with the standard cancel label gets no mnemonic; any other label does.
		Button defaultOption= createActionButton(cancelOption, ButtonType.CANCEL, buttons,
				cancelOption.getName().equals(Messages.getCancel()) ? null : mnemonics);
		
		// OK is the default only when affirmationFirst is set and OK is enabled; otherwise it is
		// cancel.
		return affirmationFirst && ok.isEnabled() ? ok : defaultOption;
	}
	
	@Override
	protected void onShown() {
		super.onShown();
		
		// A delay of zero turns auto-confirmation off.
		if (autoCloseSeconds == 0) {
			return;
		}
		// A delay of 5 seconds gives 5000 ms; if the dialog is already disposed by then, nothing
		// runs.
		SwtThreads.timerExec(autoCloseSeconds * 1000, () -> {
			if (isDisposed()) {
				return;
			}
			affirmation.run();
		});
	}

	@Override
	protected void onClose(int answer) {
		if (checkbox != null) {
			// The selection is copied before closing so isChecked reads the field instead of the
			// widget.
			checkboxSelected= checkbox.getSelection();
		}
		
		super.onClose(answer);
	}
	
	public boolean isChecked() {
		// Throws unless createButtons has built a checkbox.
		if (checkbox == null) throw new BugException("no checkbox defined");
		return checkboxSelected;
	}
	
	public void setCheckboxOption(@NotNull String text, boolean defaultSelection) {
		// Has an effect only before createButtons runs.
		checkboxText= text;
		checkboxSelected= defaultSelection;
	}
}
