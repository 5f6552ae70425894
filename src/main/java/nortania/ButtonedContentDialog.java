package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class ButtonedContentDialog extends Context {
	/**
	 * Creates the unique content presented in the main panel of this dialog.
	 * 
	 * @param content The base container for the content.
	 * @return The component that is meant to be expanded.
	 * @see #addButtons
	 */
	protected abstract @NotNull Control createContent(@NotNull Composite content);	
	
	/**
	 * Adds the buttons for this dialog.
	 *
	 * @param buttons The builder to describe the buttons.
	 */
	protected abstract void addButtons(@NotNull ButtonBarBuilder buttons);

	protected MnemonicAssigner layoutHelper;

	public static void layoutContent(@NotNull Control contentControl, @NotNull Control buttonControl, @NotNull Composite content) {
		DialogMetrics metrics= DialogMetrics.getInstance();
		Insets margins= metrics.getScaledDialogInsets(content);
		int dpiFactor= Metrics.getDpiFactorOf(content);

		GridBuilder d= GridBuilder.create(content);
		d.addFixedColumn(margins.left);
		d.addFillColumn();
		d.addFixedColumn(margins.right);
		d.addFixedRow(margins.top);
		d.addFillRow();
		d.addFixedRow(metrics.getSmallGap() * dpiFactor);
		d.addPreferredRow();
		d.addFixedRow(margins.bottom);
		d.add(contentControl, 1, 1);
		d.add(buttonControl, 3, 1);
	}
	
	protected ButtonedContentDialog(int dismissal, @NotNull String messageKey, @NotNull ShellProvider parent) {
		super(dismissal, messageKey, parent);
	}

	@Override
	protected void layoutShell(@NotNull Shell shell) {
		layoutHelper= MnemonicAssigner.create();
		Composite content= WidgetFactory.createInheritingComposite(shell);
		
		Control contentControl= createContent(content);
		Control buttonControl= createButtonArea(content);
		
		ButtonedContentDialog.layoutContent(contentControl, buttonControl, content);
		
		layoutHelper.assign();
		layoutHelper= null;
	}
	
	protected final Control createButtonArea(Composite content) {
		ButtonBarBuilder buttons= new ButtonBarBuilder(content);
		addButtons(buttons);
		return buttons.build();
	}
}
