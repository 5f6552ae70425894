/*
 * Pattern input dialog built on PathEditorField. Its "Pattern" label and validation are tuned for
 * file patterns rather than paths.
 */
package nortania;

class PatternDialog extends PathEditorField {

  public PatternDialog( String title,
                        String headline,
                        String message,
                        String initialText,
                        String actionName,
                        ShellProvider shellProvider )
  {
    super( title, headline, message, "Pattern", initialText, actionName, shellProvider );
  }

  @Override
  protected boolean isValidPath( String path ) {
    return true;
  }
}
