package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class CustomContentDialog extends Context {
	/**
	 * Creates the unique content presented in the main panel of this dialog.
	 *
	 * @param content The base container for the content.
	 * @return The component that is meant to be expanded.
	 * @see ButtonedContentDialog#createContent
	 */
	protected abstract @NotNull Control createContent(@NotNull Composite content);
	
	protected CustomContentDialog(int dismissal, @NotNull String messageKey, @NotNull ShellProvider parent) {
		super(dismissal, messageKey, parent);
	}

	@Override
	protected void layoutShell(@NotNull Shell shell) {
		Composite content= WidgetFactory.createInheritingComposite(shell);
		Control contentControl= createContent(content);
		
		if (Platform2.isMac() && (getShell().getStyle() & 0x10000000) == 0) {
			// on Mac only the content is laid out, without a button bar
			Insets margins= DialogMetrics.getInstance().getScaledDialogInsets(content);
			GridBuilder d= GridBuilder.create(content);
			d.addFixedColumn(margins.left);
			d.addFillColumn();
			d.addFixedColumn(margins.right);
			d.addFixedRow(margins.top);
			d.addFillRow();
			
			d.addFixedRow(margins.bottom);
			d.add(contentControl, 1, 1);
		}
		else {
			ButtonBarBuilder buttons= new ButtonBarBuilder(content);
			addCancelButton(buttons.createButton(new DialogAction(this, Messages.getCancel(), -1), ButtonType.CANCEL));
			
			Control buttonControl= buttons.build();
			ButtonedContentDialog.layoutContent(contentControl, buttonControl, content);
		}
	}
}
