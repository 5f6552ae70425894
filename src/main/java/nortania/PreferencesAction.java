/*
 * Menu action that opens the preferences dialog for the given application and window context. The
 * factory also sets the action text to the preferences group name.
 */
package nortania;

import com.miratra.nortania.UpdateController;
import org.jetbrains.annotations.NotNull;

public final class PreferencesAction extends BaseAction {
	private final UpdateController application;
	private final ShellProvider context;

	public static BaseAction createPreferencesAction(final UpdateController application, final ShellProvider owner) {
		final BaseAction action = new PreferencesAction(application, owner);
		action.setText(PreferencesLabels.getPreferencesGroupName());
		return action;
	}

	public PreferencesAction(@NotNull final UpdateController application, @NotNull final ShellProvider context) {
		this.application = application;
		this.context = context;
	}

	@Override
	protected void execute() {
		// Passing null means no favorite path is preselected, so the dialog keeps the remembered
		// page.
		PreferencesDialog.open(null, application, context);
	}
}
