package nortania;

import java.io.IOException;

/**
 * Applies the attributes edited in the permissions page to the entry once the page is confirmed.
 */
class PermissionsCallback extends ChoiceHandler {

  final AttributesAction owner;
  final PermissionsPage page;
  final FileEntry entry;

  PermissionsCallback( AttributesAction owner, PermissionsPage page, FileEntry entry )
  {
    this.owner = owner;
    this.page = page;
    this.entry = entry;
  }

  @Override
  protected void onConfirm()
  {
    Applier applier = page.getPendingAction();
    owner.tree.runLater( () -> {
      try
      {
        applier.run();
      }
      catch( IOException e )
      {
        owner.showError( e, "Failed to set attributes for '" + entry.getName() + "'." );
      }
    } );
  }
}
