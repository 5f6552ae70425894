/*
 * Opens the three-way merge dialog, either blank or prefilled from a merge session, and ties its
 * confirmation to a MergeOperation. The action form just replays launch with the arguments it
 * captured at construction.
 */
package nortania;

import com.miratra.nortania.UpdateController;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeDialogLauncher extends Action {

	private final ContextSource sourceSpec;
	private final UpdateController app;
	private final ShellProvider callback;

	public static void launch(@Nullable ContextSource source, UpdateController controller, ShellProvider project) {
		FileMergePanel merger;
		ThreeWayMergeDialog dialog;
		// Without a source, the dialog starts empty and no session panel is passed on, so
		// confirmation always goes to the controller's runMerge.
		if (source == null) {
			merger = null;
			dialog = new ThreeWayMergeDialog(controller.getContext().getFileCompare(), project);
		} else {
			merger = source.getSessionContext();
			// A source can still yield no panel. In that case the flag is false and every path is
			// null, matching the blank dialog.
			dialog = new ThreeWayMergeDialog(merger != null && merger.getDefaultContext() == ExitStatus.OK,
					merger != null ? merger.getLeftPath() : null, merger != null ? merger.getRightPath() : null,
					merger != null ? merger.getBasePath() : null, controller.getContext().getFileCompare(),
					project);
		}
		dialog.open(new MergeOperation(dialog, merger, controller));
	}

	public MergeDialogLauncher(@Nullable ContextSource source, @NotNull UpdateController app,
			@NotNull ShellProvider callback) {
		super();
		this.sourceSpec = source;
		this.app = app;
		this.callback = callback;
	}

	@Override
	protected void execute() {
		launch(this.sourceSpec, this.app, this.callback);
	}

}
