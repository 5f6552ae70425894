/*
 * Carries a confirmed merge dialog's choices to their destination. It reads the paths and
 * encodings the dialog stored when its affirmative action ran, and hands all six to either the
 * session panel or the controller.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.nortania.UpdateController;

class MergeOperation extends ChoiceHandler {

	final ThreeWayMergeDialog dialog;
	final FileMergePanel merger;
	final UpdateController defaultMerger;

	MergeOperation(ThreeWayMergeDialog paramDialog, FileMergePanel args, UpdateController result) {
		this.dialog = paramDialog;
		this.merger = args;
		this.defaultMerger = result;
	}

	@Override
	protected void onConfirm() {
		Path leftPath = this.dialog.getLeftPath();
		Encoding leftEncoding = this.dialog.getLeftSnapshot();
		Path rightPath = this.dialog.getRightPath();
		Encoding rightEncoding = this.dialog.getRightSnapshot();
		Path basePath = this.dialog.getBasePath();
		Encoding baseEncoding = this.dialog.getBaseSnapshot();
		// The session panel receives the files only when it exists and the dialog's
		// encodingEnabled flag is set. In every other case the controller runs a merge.
		if (this.merger == null || !this.dialog.isEncodingEnabled()) {
			this.defaultMerger.runMerge(leftPath, leftEncoding, rightPath, rightEncoding, basePath, baseEncoding);
		} else {
			this.merger.setFiles(leftPath, leftEncoding, rightPath, rightEncoding, basePath, baseEncoding);
		}

	}
}
