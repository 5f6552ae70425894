/*
 * One-shot listener that waits until the viewer has a controller, then detaches itself and
 * highlights a restored search term.
 */
package nortania;

class FindContextListener implements ContextListener {

  final HexViewState viewer;
  final FindController owner;
    
  FindContextListener( FindController fc, HexViewState hv ) {
    owner = fc;
    viewer = hv;
  }

  @Override
  public void contextChanged() {
    // Fired before a controller exists, the event is ignored and the listener stays registered for
    // the next change.
    if( viewer.getController() == null ) {
      return;
    }
    // Removed before refreshing so later context changes do not redo the restore.
    viewer.removeListener( this );
    owner.refreshHighlights();
  }
}
