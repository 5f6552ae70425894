/*
 * Drives a search field backed by a SearchPanel2 and an optional PatternHistory2, and tells
 * registered ChangeListener4 instances about the current history. Pressing Enter notifies
 * listeners at once and requests a run of a RefreshTask2. When that task runs it stores the
 * trimmed text as the history's current pattern and then calls the subclass's assertTrue(true).
 * The regex flag lives in the history when one is set, and otherwise in the toggle action made by
 * createRegexToggle. The panel's search menu is built on demand from the parent listener's
 * entries, the recent patterns and the remember and forget actions.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseProvider implements DisposeCheck
{
	/**
	 * Holds ChangeListener4 instances added through addListener3; they are only called while a
	 * history is set.
	 */
	private final List listeners2;
	private final ObservableResults items;
	private final SearchResultListener parent;
	final SearchPanel2 model;
	private final RememberPatternAction notifier;
	private final ForgetPatternAction binder;
	private final DebouncedTask delayedTask;
	private RegexToggleAction selection;
	private BaseAction binding;

	@Nullable PatternHistory2 history;
	boolean active;

	public abstract void assertTrue(boolean refresh);

	protected BaseProvider(@NotNull SearchPanel2 model, @Nullable SearchResultListener parent)
	{
		this.listeners2 = new ArrayList();
		this.items = new ObservableResults();
		this.active = true;
		this.model = model;
		this.parent = parent;
		// The provider is passed twice, once as the owner whose assertTrue the task calls and once
		// as its dispose check, so the task follows this provider's isDisposed.
		this.delayedTask = new RefreshTask2( this, 200, true, this );

		// Enter notifies listeners right away, while the refresh that reaches assertTrue goes
		// through the delayed task.
		model.addEnterListener( (Runnable)() ->
		{
			notifyListeners();
			delayedTask.requestRun();
		} );

		notifier = new RememberPatternAction( this, model );
		binder = new ForgetPatternAction( this, model );
		// The menu is rebuilt through bindListeners each time the panel asks for it, so it
		// reflects the history as it is at that moment.
		model.setSearchHandler( menu -> bindListeners( menu ) );
	}

	public final void bindTo(ContentHost host)
	{
		createRegexToggle();
		host.rebuildSilently( builder -> builder.update( selection ) );
	}

	public final BaseAction createRegexToggle()
	{
		// The toggle may be created only once, so a second call to bindTo or createRegexToggle
		// fails this check.
		Check.assertTrue( selection == null );
		selection = new RegexToggleAction( this );
		return selection;
	}

	public final void hide()
	{
		assertTrue( false );
	}

	@Nullable
	public final String getLanguageId()
	{
		return model.getTrimmedText();
	}

	public final void setTextAndState(@Nullable String text, @Nullable Boolean state, boolean refresh)
	{
		// Returns early when nothing would change; without a history the regex flag counts as
		// false, so the same text with state FALSE returns here, while state TRUE goes on.
		if( Objects.equals( text, model.getTrimmedText() ) && ( state == null || ( history != null && history.isRegularExpressions() ) == state ) )
		{
			return;
		}

		model.setText( text );

		if( history != null )
		{
			if( state != null )
			{
				// A requested regex state is kept only in the history; without a history it is
				// dropped.
				history.setRegularExpressions( state );
			}
		}

		// refresh only notifies listeners; assertTrue is reached through the delayed task, which
		// is flushed here only when refresh is true.
		refresh();

		if( refresh )
		{
			delayedTask.flush();
		}
	}

	public final boolean getComparator()
	{
		// The history's flag takes precedence; without a history the toggle's check state is used,
		// and false is returned when neither exists.
		if( history != null )
		{
			return history.isRegularExpressions();
		}

		return selection != null && selection.isChecked();
	}

	@Nullable
	public final PatternHistory2 getValue()
	{
		return history;
	}

	/**
	 * Swapping the history clears the text and then notifies listeners, which receive the new
	 * history; a null history notifies no one.
	 */
	public final void setCheckState(@Nullable PatternHistory2 check)
	{
		this.history = check;
		model.setText( (String)null );
		notifyListeners();
	}

	public final void buildSymbolicNames()
	{
		// The text is cleared only when there is some, but the task is flushed either way.
		if( model.getTrimmedText() != null )
		{
			model.setText( (String)null );
		}

		delayedTask.flush();
	}

	public void getName2()
	{
		model.focus();
	}

	final void addListener3(ChangeListener4 listener)
	{
		listeners2.add( listener );
	}

	final void refresh()
	{
		notifyListeners();
	}

	public final BaseAction onDisposed()
	{
		// Each call makes and updates a new SearchAction that replaces the previous binding.
		binding = new SearchAction( this );
		binding.update();
		return binding;
	}

	protected final void setItems(List items)
	{
		this.items.setItems( items );
	}

	protected final void runInModel(Runnable command)
	{
		model.runWhenFocused( command );
	}

	private void notifyListeners()
	{
		if( history == null )
			return;

		for( ChangeListener4 listener : (List<ChangeListener4>)listeners2 )
		{
			listener.notifyChanged( history );
		}
	}

	/**
	 * Menu order is the parent's entries, then, only when a history exists, a separator, one
	 * RecentPatternAction per stored pattern in the history's order, another separator, and the
	 * remember and forget actions.
	 */
	private void bindListeners(MenuBuilder builder)
	{
		if( parent != null )
		{
			parent.onResult( builder );
		}

		if( history != null )
		{
			builder.flagSeparatorPending();

			for( String name : (List<String>)history.getPatterns() )
			{
				builder.addItem( new RecentPatternAction( this, name ) );
			}

			builder.flagSeparatorPending();
			builder.addItem( notifier );
			builder.addItem( binder );
		}
	}
}
