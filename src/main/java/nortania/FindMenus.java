/*
 * Declares the actions of the find-results window and builds its menus. The static registerActions
 * adds display names, a shared category and an Enter shortcut for the two reveal actions; an
 * instance then builds a File and an Edit menu whose entries all resolve through one shared
 * resolver, exposed together with the menu contributions.
 */
package nortania;

import org.eclipse.swt.SWT;

public final class FindMenus {

  /**
   * Both reveal actions are placed under the "File Manager/Find" category.
   */
  public static void registerActions( ResourceNameMap actionGroups ) {
    String fileManager = "File Manager";
    String fileManagerFind = fileManager + "/Find";
    actionGroups.register( FindResultActions.REVEAL, "Reveal" )
      .setCategory( fileManagerFind );
    // Plain Enter, with no modifier, is bound to revealing the file and closing the window.
    actionGroups.register( FindResultActions.REVEAL_AND_CLOSE, "Reveal and Close" )
      .setCategory( fileManagerFind )
      .setShortcut( Shortcut.of( SWT.NONE, SWT.CR ) );
  }

  private final DefaultActionResolver resolver;
  private final ActionContributions contributions;

  public FindMenus( ApplicationContext context ) {
    // Created before the menus are built, because every addAction call receives this resolver.
    resolver = new DefaultActionResolver();
    DisplayNameProvider resourceBundle = context.getConfig().getTarget();
    contributions = new ActionContributions();
    contributions.addContributor( createFileMenu( resourceBundle ) );
    contributions.addContributor( createEditMenu( resourceBundle ) );
  }

  public ActionResolver getResolver() {
    return resolver;
  }

  public ActionContributions getContributions() {
    return contributions;
  }

  /**
   * Reveal actions come first, then the file operations, a separator and the close action last.
   */
  private Menu2 createFileMenu( DisplayNameProvider labels ) {
    Menu2 menu = new Menu2( "File" );
    menu.addAction( FindResultActions.REVEAL, labels, resolver );
    menu.addAction( FindResultActions.REVEAL_AND_CLOSE, labels, resolver );
    menu.addAction( ActionMenuController.VIEWER, labels, resolver );
    menu.addAction( ActionMenuController.EDIT, labels, resolver );
    menu.addAction( ActionMenuController.DELETE_PHYSICALLY, labels, resolver );
    menu.addAction( ActionMenuController.DELETE_TO_TRASH, labels, resolver );
    menu.addSeparator();
    menu.addAction( AbstractWindow.CLOSE_ICON, labels, resolver );
    return menu;
  }

  private Menu2 createEditMenu( DisplayNameProvider labels ) {
    Menu2 menu = new Menu2( "Edit" );
    menu.addAction( ActionMenuController.COPY_PATH, labels, resolver );
    menu.addAction( ActionMenuController.COPY_NAME, labels, resolver );
    return menu;
  }

}
