/*
 * Menu action that opens its stored URL in the browser when executed.
 */
package nortania;

class OpenInBrowserAction extends Action {
  final String url;
  final LinkMenuProvider owner;

  OpenInBrowserAction(LinkMenuProvider owner, String label, String url) {
    super(label);
    this.owner = owner;
    this.url = url;
  }

  @Override
  protected void execute() {
    ExecutorSetup.openInBrowser(this.url);
  }
}
