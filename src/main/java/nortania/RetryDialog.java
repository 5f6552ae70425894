/*
 * Warning dialog that offers the user Retry or Exit.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class RetryDialog extends MessageDialog
{

	protected RetryDialog(final String title, final String message, final String action, @NotNull final ShellProvider context)
	{
		super(MessageDialog.WARNING, null, title, message, action, context);
	}

	@Override
	protected Button createButtons(@NotNull final ButtonBarBuilder builder, @NotNull final MnemonicAssigner mnemonics)
	{
		// Retry reports result 2, the only value UpdateWindow.askRetry accepts; Exit reports -1,
		// gets no mnemonic, and leads askRetry to exit with 23.
		final Button okButton = createLabeledButton("Retry", 2, ButtonType.AFFIRMATION, builder, mnemonics);
		createLabeledButton("Exit", -1, ButtonType.CANCEL, builder, null);
		return okButton;
	}
}
