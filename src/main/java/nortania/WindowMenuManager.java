/*
 * Keeps the tail of a menu listing the open managed windows. Items present at construction are
 * left alone. rebuild disposes every later item, adds one entry per frame whose shell is not
 * disposed, and adds a disabled placeholder when no entry was added. Each manager registers with
 * the frame manager and unregisters when its menu is disposed.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WindowMenuManager
{
	static final Logger log = Log2.getLogger( "q.frame.windowMenu" );

	private final Menu menu;
	private final ManagedWindow window;
	private final FrameManager windowRegistry;
	/**
	 * Number of items already in the menu at construction. Every index from here on belongs to
	 * this manager.
	 */
	private final int baseItemCount;

	public WindowMenuManager( @NotNull MenuBuilder2 builder, @NotNull ManagedWindow window )
	{
		this( builder, window, window.getFrameManager() );
	}

	private WindowMenuManager( @NotNull MenuBuilder2 menuBuilder, @Nullable ManagedWindow window, @NotNull FrameManager windowRegistry )
	{
		this.window = window;
		this.windowRegistry = windowRegistry;
		menu = menuBuilder.getMenu();
		baseItemCount = menu.getItemCount();

		addPlaceholderItem();
		windowRegistry.addMenu( this );
		menu.addListener( SWT.Dispose, e -> windowRegistry.removeMenu( this ) );
	}

	public final void rebuild()
	{
		SwtThreads.checkSwtThread();
		log.debug( "rebuilding window menu for " + window );
		List<ManagedWindow> windows = new ArrayList<>( windowRegistry.getFrames() );

		// Disposing the item at baseItemCount shifts later items down, so repeating this removes
		// every item after the base ones.
		while( menu.getItemCount() > baseItemCount )
			menu.getItem( baseItemCount ).dispose();

		for( ManagedWindow window : windows )
			if( !window.getShell().isDisposed() )
				addWindowItem( (DialogPage) window );
		addPlaceholderItem();
	}

	protected void addWindowItem( DialogPage window )
	{
		addWindowItem( window, false );
	}

	protected final void addWindowItem( ManagedWindow window, boolean indent )
	{
		ActionControls.createMenuItem( new WindowMenuItemAction( window, window == this.window, indent ), menu );
	}

	private void addPlaceholderItem()
	{
		// Skips the placeholder whenever any item follows the base items, so it appears only when
		// no window entry was added.
		if( menu.getItemCount() > baseItemCount )
			return;

		MenuItem item = new MenuItem( menu, SWT.NONE );
		item.setText( Translations.translateRequired( "< No Windows >", UiComponentType.menu, menu.getParent() ) );
		item.setEnabled( false );
	}
}
