/*
 * Command enabled only while the provider's active field is true. Running it calls the provider's
 * getName2 and ignores the result.
 */
package nortania;

class SearchAction extends BaseAction {
    final BaseProvider searchPanel;

    SearchAction(BaseProvider searchPanel) {
        this.searchPanel = searchPanel;
    }

    @Override
    protected boolean computeEnabled() {
        return super.computeEnabled() && this.searchPanel.active;
    }

    @Override
    protected void execute() {
        this.searchPanel.getName2();
    }


}
