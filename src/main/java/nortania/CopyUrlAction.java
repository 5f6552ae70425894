/*
 * Menu action that copies its stored URL to the clipboard when executed.
 */
package nortania;

class CopyUrlAction extends Action {
  final String url;
  final LinkMenuProvider owner;

  CopyUrlAction(LinkMenuProvider owner, String label, String url) {
    super(label);
    this.owner = owner;
    this.url = url;
  }

  @Override
  protected void execute() {
    SwtThreads.copyToClipboard(this.url);
  }
}
