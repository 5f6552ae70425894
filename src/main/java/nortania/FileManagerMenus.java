/*
 * Defines the menu bar and command names of the file manager. The static methods register names,
 * categories and shortcuts for the action keys in a ResourceNameMap. An instance builds the File,
 * Edit, View, Directory, Goto, Command and Help menus into one ActionContributions and collects
 * their labels. It also mirrors the configured external tools as extra actions labelled "Tool:
 * name". An application listener refreshes those tools and then, for every registered
 * ActionMenuController, rebuilds its tools menu and updates its recent items.
 */
package nortania;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;

public final class FileManagerMenus {

  /**
   * Each setAccelerators call gives two shortcuts as modifier/key pairs. Copy Path is reachable by
   * both Alt+Insert and Command+Shift+C.
   */
  public static void registerCopyItems( ResourceNameMap nameMap ) {
    nameMap.register( ActionMenuController.COPY_PATH, "Copy Path" )
        .setAccelerators( SWT.ALT, SWT.INSERT, SWT.COMMAND | SWT.SHIFT, 'C' );
    nameMap.register( ActionMenuController.COPY_NAME, "Copy Name" );
  }

  /**
   * setAccelerator takes a modifier mask and a key. A mask of 0 means the bare key, e.g. F2 alone
   * for Rename, while Shift+F4 creates a file.
   */
  public static void registerFileManagerItems( ResourceNameMap nameMap ) {
    String smFileManager = "File Manager";
    // All items below share the "File Manager" category string held in smFileManager.
    nameMap.register( ActionMenuController.OPEN, "Open" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.CR );
    nameMap.register( ActionMenuController.RENAME, Messages.withEllipsis( "Rename" ) )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F2 );
    nameMap.register( ActionMenuController.VIEWER, "View" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F3 );
    nameMap.register( ActionMenuController.EDIT, "Edit" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F4 );
    // The name registered here is "Create File", while the File menu shows this action as "Create
    // New" through addLabeledAction.
    nameMap.register( ActionMenuController.EDIT_NEW, Messages.withEllipsis( "Create File" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.SHIFT, SWT.F4 );
    nameMap.register( ActionMenuController.COPY_TO, Messages.withEllipsis( "Copy To" ) )
      .setCategory( smFileManager ).setAccelerator( 0, SWT.F5 );
    nameMap.register( ActionMenuController.DESELECT, "Forget Copied/Cut Files" )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.LINK, Messages.withEllipsis( "Create Link" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.SHIFT, SWT.F5 );
    // KeyModifiers.primaryModifier is combined with Shift by bitwise or, giving primary+Shift+F5
    // for editing a link.
    nameMap.register( ActionMenuController.EDIT_LINK, Messages.withEllipsis( "Edit Link" ) )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier | SWT.SHIFT, SWT.F5 );
    nameMap.register( ActionMenuController.MOVE_TO, Messages.withEllipsis( "Move To" ) )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F6 );
    nameMap.register( ActionMenuController.DELETE_TO_TRASH, "Move To Trash" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F8 );
    nameMap.register( ActionMenuController.DELETE_PHYSICALLY, Messages.withEllipsis( "Delete" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.SHIFT, SWT.F8 );
    // Pack uses Alt+F5 and Unpack uses Alt+F9, next to the plain F5 copy and F9 directory size.
    nameMap.register( ActionMenuController.PACK, Messages.withEllipsis( "Pack" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, SWT.F5 );
    nameMap.register( ActionMenuController.UNPACK, Messages.withEllipsis( "Unpack" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, SWT.F9 );
    // Virus check and checksum items get a category but no shortcut.
    nameMap.register( ActionMenuController.VIRUS_TOTAL, "Check at virustotal.com" )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.CHECKSUM, "Calculate Checksum" )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.SET_TIME, Messages.withEllipsis( "Set Time" ) )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.PROPERTIES, Messages.withEllipsis( "Permissions" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, SWT.CR );
    nameMap.register( ActionMenuController.COPY_DIR, "Copy Directory" )
      .setCategory( smFileManager );
    // Toggle Selection has two shortcuts, plain Insert and the space character.
    nameMap.register( ActionMenuController.SELECT, "Toggle Selection" )
      .setCategory( smFileManager )
      .setAccelerators( 0, SWT.INSERT, 0, ' ' );
    // Keypad *, + and - invert, add to and remove from the selection. They are distinct from the
    // main-keyboard keys.
    nameMap.register( ActionMenuController.SELECT_INVERT, "Invert Selection" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.KEYPAD_MULTIPLY );
    nameMap.register( ActionMenuController.SELECT_ADD, Messages.withEllipsis( "Select" ) )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.KEYPAD_ADD );
    nameMap.register( ActionMenuController.SELECT_REMOVE, Messages.withEllipsis( "Deselect" ) )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.KEYPAD_SUBTRACT);
    nameMap.register( ActionMenuController.SELECT_UNEQUAL, "Select Unequal Files" )
      .setCategory( smFileManager );
    // Copy and Cut use primary+C and primary+X, which the Edit menu places at its top.
    nameMap.register( ActionMenuController.COPY_FOR_PASTE, "Copy" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, 'C' );
    nameMap.register( ActionMenuController.CUT_FOR_PASTE, "Cut" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, 'X' );
    nameMap.register( ActionMenuController.REMEMBER_SORTING, "Remember Sorting Now" )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.REMEMBER_SORTING_FOR_DIR, "Remember Sorting For This Path" )
      .setCategory( smFileManager );
    // Show Hidden answers both primary+H and primary+Shift+H.
    nameMap.register( ActionMenuController.SHOW_HIDDEN, "Show Hidden Entries" )
      .setCategory( smFileManager )
      .setAccelerators( KeyModifiers.primaryModifier, 'H', KeyModifiers.primaryModifier | SWT.SHIFT, 'H' );
    // The five sort orders use primary with the digits 1 to 5 in the order name, extension, size,
    // time, attributes.
    nameMap.register( ActionMenuController.SORT_BY_NAME, "Sort by Name" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, '1' );
    nameMap.register( ActionMenuController.SORT_BY_EXT, "Sort by Extension" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, '2' );
    nameMap.register( ActionMenuController.SORT_BY_SIZE, "Sort by Size" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, '3' );
    nameMap.register( ActionMenuController.SORT_BY_TIME, "Sort by Last Modified Time" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, '4' );
    nameMap.register( ActionMenuController.SORT_BY_ATTR, "Sort by Attributes" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, '5' );
    nameMap.register( ActionMenuController.REREAD_FILE_ASSOCIATIONS, "Reread File Associations" )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.REFRESH, "Refresh" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, 'R' );
    // On Linux the left and right path changers use Alt+1 and Alt+2. Elsewhere they use Alt+F1 and
    // Alt+F2.
    nameMap.register( ActionMenuController.CHANGE_DRIVE_LEFT, Messages.withEllipsis( "Change Left Path" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, Platform2.isLinux() ? '1' : SWT.F1 );
    nameMap.register( ActionMenuController.CHANGE_DRIVE_RIGHT, Messages.withEllipsis( "Change Right Path" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, Platform2.isLinux() ? '2' : SWT.F2 );
    nameMap.register( ActionMenuController.CHANGE_PATH, Messages.withEllipsis( "Change Directory" ) )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, 'P' );
    nameMap.register( ActionMenuController.FAVORITE, Messages.withEllipsis( "Remember/Edit Favorite" ) )
      .setCategory( smFileManager );
    nameMap.register( ActionMenuController.CREATE_DIR, Messages.withEllipsis( "New Directory" ) )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F7 );
    nameMap.register( ActionMenuController.DIR_SIZE, "Determine Directory Size" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.F9 );
    nameMap.register( ActionMenuController.SSH, Messages.withEllipsis( "Connect to SFTP-Server" ) )
      .setCategory( smFileManager );
    // Plain arrow keys go into a child or to the parent directory. With Alt they move back and
    // forward in the history.
    nameMap.register( ActionMenuController.GOTO, "Goto Child Directory" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.ARROW_RIGHT );
    nameMap.register( ActionMenuController.GOTO_PARENT, "Goto Parent Directory" )
      .setCategory( smFileManager )
      .setAccelerator( 0, SWT.ARROW_LEFT );
    nameMap.register( ActionMenuController.GOTO_OPPOSITE, "Goto Opposite Directory" )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier | SWT.SHIFT, 'O' );
    nameMap.register( ActionMenuController.GOTO_PREV, "Goto Previous Directory" )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, SWT.ARROW_LEFT );
    nameMap.register( ActionMenuController.GOTO_NEXT, "Goto Next Directory" )
      .setCategory( smFileManager )
      .setAccelerator( SWT.ALT, SWT.ARROW_RIGHT );
    nameMap.register( ActionMenuController.RECENT_PATH, Messages.withEllipsis( "Recent Directory" ) )
      .setCategory( smFileManager )
      .setAccelerator( KeyModifiers.primaryModifier, 'P' );
    nameMap.register( ActionMenuController.WIPE, Messages.withEllipsis( "Wipe Free Space" ) )
      .setCategory( smFileManager );
  }

  /**
   * ActionMenuController instances added through addAction. The tool listener walks all of them
   * after every tool refresh.
   */
  private final Set actions;
  /**
   * Tool key to ExternalTool, in the order getTools returned. forEachTool iterates in that order.
   */
  private final Map toolMap;
  private final DefaultActionResolver menuModel;
  private final SyncActionHandler menuStore;
  /**
   * Label per key. It is filled from the menu contributions and then extended and pruned by
   * refreshTools. getLabelProvider reads it live.
   */
  private final Map labels;
  private final ExternalTools toolSource;
  private final ActionContributions menuRegistry;

  public FileManagerMenus( ApplicationContext applicationContext ) {
    actions = new HashSet();
    toolMap = new LinkedHashMap();
    menuModel = new DefaultActionResolver();
    // The config's SyncActionHandler receives tool additions through onAction and removed tool
    // keys through onSelect.
    menuStore = applicationContext.getConfig();
    toolSource = applicationContext.getWorkspace().getPreferences().getTools();
    DisplayNameProvider displayNameProvider = menuStore.getTarget();
    menuRegistry = new ActionContributions();
    // Contributors are added in menu bar order, File to Help.
    menuRegistry.addContributor( createFileMenu( displayNameProvider ) );
    menuRegistry.addContributor( createEditMenu( displayNameProvider ) );
    menuRegistry.addContributor( createViewMenu( displayNameProvider ) );
    menuRegistry.addContributor( createDirectoryMenu( displayNameProvider ) );
    menuRegistry.addContributor( createGotoMenu( displayNameProvider ) );
    menuRegistry.addContributor( createCommandMenu( displayNameProvider ) );
    menuRegistry.addContributor( createHelpMenu( displayNameProvider ) );
    // updateAll runs before collectValues, so labels is collected after the contributions are
    // updated.
    menuRegistry.updateAll();
    labels = menuRegistry.collectValues( menuModel, null );
    // Must run after labels is assigned, since refreshTools writes tool labels into that map.
    refreshTools();
    // On each notification the tools are refreshed first. Then every tools menu is rebuilt, and in
    // a second pass every action updates its recent items.
    applicationContext.addListener( () -> {
        refreshTools();
        for( ActionMenuController action : ( Set<ActionMenuController> )actions ) {
          action.rebuildToolsMenu();
        }
        for( ActionMenuController action : ( Set<ActionMenuController> )actions ) {
          action.updateRecentItems();
        }
    } );
  }

  public ActionResolver getMenuModel() {
    return menuModel;
  }

  public ActionContributions getMenuRegistry() {
    return menuRegistry;
  }

  public MenuItemNamer getLabelProvider() {
    // The lambda looks the key up at call time, so tool labels added or removed later are seen.
    // Unknown keys yield null.
    return n -> ( String )labels.get( n );
  }

  public void addAction( ActionMenuController action ) {
    actions.add( action );
    // A newly added action updates its recent items at once, instead of waiting for the next
    // application notification.
    action.updateRecentItems();
  }

  public void removeAction( ActionMenuController action ) {
    // A removed action no longer takes part in the rebuilds done by the listener.
    actions.remove( action );
  }

  public void forEachTool( BiConsumer consumer ) {
    Iterator iterator = toolMap.entrySet().iterator();
    while( iterator.hasNext() ) {
      Map.Entry next = ( Map.Entry )iterator.next();
      ( ( BiConsumer )consumer ).accept( ( ResourceKey )next.getKey(), ( ExternalTool )next.getValue() );
    }
  }

  /**
   * Rebuilds toolMap from the current tool list. Each tool is reported to the config and given a
   * "Tool: name" label. Keys present before but absent now are passed to menuStore.onSelect and
   * lose their label. For example, old keys {a,b} and new tools {b,c} leave only a as removed.
   */
  private void refreshTools() {
    // The old keys are copied before clear, so the removal pass can still see them.
    Set toolsToDelete = new HashSet( toolMap.keySet() );
    toolMap.clear();
    for( ExternalTool tool : ( List<ExternalTool> )toolSource.getTools() ) {
      ResourceKey toolId = tool.getToolId();
      toolMap.put( toolId, tool );
      String label = "Tool: " + tool.getName();
      menuStore.onAction( toolId, label );
      labels.put( toolId, label );
      toolsToDelete.remove( toolId );
    }
    for( ResourceKey toolId : ( Set<ResourceKey> )toolsToDelete ) {
      menuStore.onSelect( toolId );
      labels.remove( toolId );
    }
  }

  /**
   * Entries are grouped by separators: file operations, pack/unpack, checksum and virus check,
   * time and permissions, then sync and exit.
   */
  private Menu2 createFileMenu( DisplayNameProvider displayNameProvider ) {
    Menu2 menu = new Menu2( "File" );
    menu.addAction( ActionMenuController.OPEN,displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.RENAME, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.VIEWER, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.EDIT, displayNameProvider, menuModel );
    // addLabeledAction uses the fixed text given here instead of the display name provider.
    menu.addLabeledAction( ActionMenuController.EDIT_NEW, Messages.withEllipsis( "Create New" ), menuModel );
    menu.addAction( ActionMenuController.COPY_TO, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.LINK, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.EDIT_LINK, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.MOVE_TO, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.DELETE_TO_TRASH, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.DELETE_PHYSICALLY, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.PACK, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.UNPACK, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.CHECKSUM, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.VIRUS_TOTAL, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.SET_TIME, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.PROPERTIES, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.SYNC, displayNameProvider, menuModel );
    // On macOS the File menu has no Exit entry. Edit has no Preferences entry, and Help omits
    // documentation, license and about.
    if( !Platform2.isMac() ) {
      menu.addAction( ActionMenuController.EXIT, displayNameProvider, menuModel );
    }
    return menu;
  }

  private Menu2 createEditMenu( DisplayNameProvider displayNameProvider ) {
    Menu2 menu = new Menu2( "Edit" );
    menu.addAction( ActionMenuController.COPY_FOR_PASTE, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.CUT_FOR_PASTE, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.VIEW_MODE, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.DESELECT, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.COPY_PATH, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.COPY_NAME, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.COPY_DIR, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.SELECT, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SELECT_INVERT, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SELECT_ADD, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SELECT_REMOVE, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SELECT_UNEQUAL, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.STATUS_BAR, displayNameProvider, menuModel );
    menu.addSeparator();
    if( !Platform2.isMac() ) {
      menu.addAction( ActionMenuController.PREFERENCES, displayNameProvider, menuModel );
    }
    return menu;
  }

  private Menu2 createViewMenu(DisplayNameProvider displayNameProvider) {
    Menu2 menu = new Menu2("View");
    menu.addAction( ActionMenuController.SORT_BY_NAME, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SORT_BY_EXT, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SORT_BY_SIZE, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SORT_BY_TIME, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.SORT_BY_ATTR, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.REMEMBER_SORTING, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.REMEMBER_SORTING_FOR_DIR, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.SHOW_HIDDEN, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.REREAD_FILE_ASSOCIATIONS, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.REFRESH, displayNameProvider, menuModel );
    return menu;
  }

  private Menu2 createDirectoryMenu(DisplayNameProvider displayNameProvider) {
    Menu2 menu = new Menu2("Directory");
    menu.addAction( ActionMenuController.CHANGE_DRIVE_LEFT, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.CHANGE_DRIVE_RIGHT, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.CHANGE_PATH, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.FAVORITE, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addLabeledAction( ActionMenuController.CREATE_DIR, Messages.withEllipsis( "New" ), menuModel );
    menu.addAction( ActionMenuController.DIR_SIZE, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.WIPE, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.SSH, displayNameProvider, menuModel );
    return menu;
  }

  private Menu2 createGotoMenu( DisplayNameProvider displayNameProvider ) {
    Menu2 menu = new Menu2( "Goto" );
    // Goto entries use short fixed labels such as "Parent", because the menu title already says
    // Goto.
    menu.addLabeledAction( ActionMenuController.GOTO, "Directory", menuModel );
    menu.addLabeledAction( ActionMenuController.GOTO_PARENT, "Parent", menuModel );
    menu.addLabeledAction( ActionMenuController.GOTO_PREV, "Previous", menuModel );
    menu.addLabeledAction( ActionMenuController.GOTO_NEXT, "Next", menuModel );
    menu.addLabeledAction( ActionMenuController.GOTO_OPPOSITE, "Opposite Directory", menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.RECENT_PATH, displayNameProvider, menuModel );
    return menu;
  }

  private Menu2 createCommandMenu( DisplayNameProvider displayNameProvider ) {
    Menu2 menu = new Menu2( "Command" );
    menu.addAction( ActionMenuController.NEW_WINDOW, displayNameProvider, menuModel );
    menu.addLabeledAction( ActionMenuController.COMPARE_FILES, Messages.withEllipsis( "Compare Files" ), menuModel );
    menu.addLabeledAction( ActionMenuController.MERGE_FILES, Messages.withEllipsis( "Merge Files" ), menuModel );
    menu.addLabeledAction( ActionMenuController.COMPARE_DIRS, Messages.withEllipsis( "Compare Directories" ), menuModel );
    menu.addSeparator();
    // Only the identifier "tools" is appended after the separator. This menu adds no tool actions
    // itself.
    menu.appendId( "tools" );
    return menu;
  }

  private Menu2 createHelpMenu( DisplayNameProvider displayNameProvider ) {
    Menu2 menu = new Menu2( "Help" );
    if( !Platform2.isMac() ) {
      menu.addAction( ActionMenuController.DOCUMENTATION, displayNameProvider, menuModel );
    }
    // The find action key comes from FindAction, not from ActionMenuController.
    menu.addAction( FindAction.FIND_ACTION, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.CONTACT_SUPPORT, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.CHECK_NEW_VERSION, displayNameProvider, menuModel );
    menu.addAction( ActionMenuController.CHECK_LATEST_BUILD, displayNameProvider, menuModel );
    menu.addSeparator();
    menu.addAction( ActionMenuController.REGISTER, displayNameProvider, menuModel );
    if( !Platform2.isMac() ) {
      menu.addAction( ActionMenuController.LICENSE_AGREEMENT, displayNameProvider, menuModel );
      menu.addAction( ActionMenuController.ABOUT, displayNameProvider, menuModel );
    }
    return menu;
  }

}
