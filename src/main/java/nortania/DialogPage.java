/*
 * Base for managed windows whose shell a subclass fills. fillShell creates the content, lets
 * configureShell adjust the shell, and then lays it out around the child that findMaximizedChild
 * returns. While open, the page listens on its frame manager and rebuilds the window menus when
 * any window opens or closes. Closing the last window exits the application if no menu bar is
 * present; otherwise the page is disposed.
 */
package nortania;

import java.util.Collection;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogPage extends ManagedWindow implements WindowListener2
{
	@NotNull
	protected abstract Control createContent( @NotNull Composite parent );
	@Nullable
	protected abstract Control findMaximizedChild( @NotNull Shell shell );

	protected DialogPage( @NotNull FrameManager manager )
	{
		super( manager );
	}

	protected DialogPage( @NotNull FrameManager manager, @Nullable String iconBase )
	{
		super( manager, iconBase );
		if( iconBase != null )
			forError( iconBase );
	}

	@Override
	protected void fillShell( @NotNull Shell target )
	{
		Control content = createContent( target );
		configureShell( target );
		setupLayout( target, content, findMaximizedChild( target ) );
	}

	@Override
	protected final void onClose()
	{
		// With two frames open, or with a menu bar present, the page is only disposed.
		boolean exit = isOnlyWindow() && getFrameManager().isMenuBarAbsent();
		updateRegistration( exit );
	}

	@Override
	protected void onOpened()
	{
		super.onOpened();
		getFrameManager().addListener( this );
	}

	@Override
	protected void onDisposed()
	{
		super.onDisposed();
		getFrameManager().removeListener( this );
	}

	@Override
	public void onOpen( ManagedWindow window )
	{
		getFrameManager().rebuildWindowMenus();
	}

	@Override
	public void onClose( ManagedWindow window )
	{
		getFrameManager().rebuildWindowMenus();
	}

	protected void updateRegistration( boolean exit )
	{
		if( exit )
			getFrameManager().exitApplication();
		else
			dispose();
	}

	protected final boolean isOnlyWindow()
	{
		Collection<ManagedWindow> pages = getFrameManager().getFrames();
		// True only when the frame collection has exactly one entry and that entry is this page.
		return pages.size() == 1 && pages.iterator().next() == this;
	}

	@NotNull
	protected ExitStatus getDefaultContext()
	{
		ExitStatus result = ExitStatus.OK;
		return result;
	}

	protected void configureShell( Shell shell ) { }

	/**
	 * Builds a single fill column. On Mac a gap row comes first. Then the header goes in a filling
	 * row, the optional bottom bar is end-aligned in a preferred-size row, and the bottom control
	 * goes last.
	 */
	protected void layoutControls( Control header, @Nullable Function<Composite, Control> bottomBar, Control bottomControl, Composite parent )
	{
		GridBuilder builder = GridBuilder.create( parent );
		builder.addFillColumn();
		if( Platform2.isMac() )
			builder.addGapRow();
		builder.add( header, builder.addFillRow(), 0 );
		if( bottomBar != null )
			builder.add( bottomBar.apply( parent ), builder.addPreferredRow(), 0, GridAlign.END, GridAlign.END );
		builder.add( bottomControl, builder.addPreferredRow(), 0 );
	}
}
