/*
 * Handles a confirmation choice by running the stored action when the user confirms.
 */
package nortania;

class ResumeSearchAction extends ChoiceHandler {
    final Runnable action;
    final SearchCallback owner;
    ResumeSearchAction(SearchCallback owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    protected void onConfirm() {
        action.run();
    }
}
