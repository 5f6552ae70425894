/*
 * Action that reloads the file viewer's contents by calling FileViewerDialog.getName2.
 */
package nortania;

class ToggleHexAction extends Action {

    final FileViewerDialog viewer;
    final ViewerActions actions;

    ToggleHexAction(ViewerActions actions, FileViewerDialog viewer) {
        this.actions = actions;
        this.viewer = viewer;
    }

    @Override
    protected void execute() {
        // Rebuilds the viewer and search controller over the file and updates the encoding label.
        viewer.getName2();
    }
}
