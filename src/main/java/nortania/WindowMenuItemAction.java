/*
 * Checkable menu action for one managed window. Its label is the window title, indented two spaces
 * in sub-menus, and it is checked for the menu's own window. Running it activates the window. If
 * the window is already disposed, it logs an error and rebuilds all window menus so the stale
 * entry goes away.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class WindowMenuItemAction extends Action
{
	private final ManagedWindow window;

	WindowMenuItemAction( @NotNull ManagedWindow window, boolean selected, boolean indentForSubMenu )
	{
		this.window = window;
		String title = window.getValue();
		setCheckable( true );
		setText( indentForSubMenu ? "  " + title : title );
		setDescription( "Switch to the window with the title '" + title + "'." );
		setVisible( true );
		setEnabled( true );
		setChecked( selected );
	}

	@Override
	protected void execute()
	{
		if( window.isDisposed() )
		{
			WindowMenuManager.log.error( "Frame is not visible any more: " + window );
			FrameManager manager = window.getFrameManager();
			manager.rebuildWindowMenus();
		}
		else
		{
			window.activate();
		}
	}
}
