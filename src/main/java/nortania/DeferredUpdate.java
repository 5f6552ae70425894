/*
 * A sheet dialog that edits one value and reports it through callbacks. loadValue opens it with a
 * starting value and later gives the result to a consumer; setValue opens it with a fixed value
 * and runs a callback. On the affirmative choice, the subclass's fetchValue supplies the result,
 * which is stored in value before the base affirmative handling runs.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DeferredUpdate extends SyncEditorDialog {

	/**
	 * Package-visible so ConsumerTask can read the result. Once it is set, later fetches must
	 * return the same object.
	 */
	Object value;
	private Object pendingValue;

	protected DeferredUpdate(@NotNull String id, String text, String description, String title,
			@NotNull ShellProvider shellProvider) {
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, id, text, description, shellProvider);
		setHeadline(title);
	}

	@Override
	protected void layoutShell(@NotNull Shell shell) {
		super.layoutShell(shell);
		// value takes priority over pendingValue when filling the controls. If both are null,
		// nothing is applied.
		if (value != null) {
			applyValue(value);
		} else if (pendingValue != null) {
			applyValue(pendingValue);
		}
	}

	protected abstract void applyValue(@NotNull Object value);

	protected abstract void refresh();

	@Override
	protected void onShown() {
		refresh();
	}

	@Override
	protected void onAffirmative() {
		fetchValue(value, value -> {
			// Asserts that a fetch never replaces an existing value with a different object.
			Check.assertTrue(this.value == null || value == this.value);
			this.value = value;
			refreshSuper();
		});
	}

	protected abstract void fetchValue(@Nullable Object oldValue, Consumer then);

	public final void loadValue(@Nullable Object oldValue, Consumer then) {
		pendingValue = oldValue;
		open(new ConsumerTask(this, then));
	}

	public final void setValue(@NotNull Object value, Runnable then) {
		this.value = value;
		open(new RunnableTask(this, then));
	}

	/**
	 * Gives the lambda a way to reach the base onAffirmative, which this class overrides.
	 */
	private void refreshSuper() {
		super.onAffirmative();
	}

}
