/*
 * Routes keyboard events on a control to registered actions. One manager is created lazily per
 * control, stored in the control's data and registered for key-down, traverse and dispose events.
 * Shortcuts are kept in a map from a combined modifiers-and-key integer to the actions bound to
 * it. A key press builds the same integer from the event and runs the matching enabled action with
 * the highest order. Disposing the control detaches every activation created through attach.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortcutManager implements Listener
{
  private static final Logger log        = Log2.getLogger( "ui.keyboard" );
  /**
   * Maps modifiers|keyCode to a list of actions; a key with one action holds an immutable
   * singleton list.
   */
  private final Map           shortcutMap   = new HashMap();
  private final List          activeActions = new ArrayList( 2 );

  /**
   * Registers the shortcut directly in the control's map, creating the control's manager if
   * needed.
   */
  public static void bind( @NotNull final Action action, @NotNull final Shortcut shortcut, @NotNull final Control control )
  {
    forControl( control ).addShortcut( action, shortcut );
  }

  /**
   * Stores the new shortcut on the action, then attaches the action to the control; a null
   * shortcut is passed on to the action unchanged.
   */
  public static void rebind( @NotNull final Action action, @Nullable final Shortcut shortcut, @NotNull final Control control )
  {
    action.setShortcut( shortcut );
    attach( action, control );
  }

  public static void attach( @NotNull final Action action, @NotNull final Control control )
  {
    forControl( control ).activate( action );
  }

  private ShortcutManager()
  {
  }

  @Override
  public void handleEvent( final Event event )
  {
    if (event.type == SWT.KeyDown)
   {
     // A key already cancelled by an earlier listener is left alone.
     if (!event.doit) {
       return;
     }

      // Tries the key code first and falls back to the typed character, so the character is only
      // dispatched when no key-code shortcut ran.
      final int key = event.keyCode & 0x100ffff;
      if( key != 0 )
      {
        if( dispatchShortcut( key, event ) == true )
        {
          return;
        }
      }
      if (event.character != 0)
      {
        dispatchShortcut( event.character, event );
      }
    }
    else if( event.type == SWT.Traverse )
    {
      if( event.detail == SWT.TRAVERSE_RETURN )
      {
        // Return with any modifier held keeps its normal traversal.
        if( ( event.stateMask & SWT.MODIFIER_MASK ) != 0 )
        {
          return;
        }
        // With no modifiers held, the raw character equals the map key, so this checks whether a
        // shortcut exists for Return; only then is traversal cancelled and the key handled here.
        final List list = (List)shortcutMap.get( (int)event.character );
        if( list == null )
        {
          return;
        }
        event.doit = false;
        WidgetFactory.handleEnterKey( event );
      }
      else if( event.widget instanceof Shell )
      {
        // Tab traversal on a shell is always allowed to proceed.
        if( event.detail == SWT.TRAVERSE_TAB_PREVIOUS || event.detail == SWT.TRAVERSE_TAB_NEXT )
        {
          event.doit = true;
        }
      }
    }
    else if( event.type == SWT.Dispose )
    {
      // The loop body is empty because each activation is detached in the update clause.
      for( final Iterator iterator = activeActions.iterator(); iterator.hasNext(); ((KeyActivation)iterator.next()).detach() )
      {
        ;
      }
      activeActions.clear();
    }
  }
  
  void addShortcut( @NotNull final Action a, @Nullable final Shortcut s )
  {
    // A null shortcut is ignored, so an action without a shortcut is never registered.
    if( s == null )
    {
      return;
    }
    final Integer shortcutKey = shortcutKey( s );
    List actions = (List)shortcutMap.get( shortcutKey );
    if( actions == null )
    {
      actions = Collections.singletonList( a );
      shortcutMap.put( shortcutKey, actions );
    }
    else
    {
      // The singleton list cannot grow, so on the second action it is copied into a mutable list
      // that replaces it in the map.
      if( actions.size() == 1 )
      {
        actions = new ArrayList( actions );
        shortcutMap.put( shortcutKey, actions );
      }
      actions.add( a );
    }
  }

  final void removeShortcut( @NotNull final Action a, @Nullable final Shortcut s )
  {
    if( s == null )
    {
      return;
    }
    final Integer shortcutKey = shortcutKey( s );
    final List actions = (List)shortcutMap.get( shortcutKey );
    // Requires that the shortcut was previously added; removing the last action drops the key
    // entirely, so the map never holds an empty list.
    Check.requireNonNull( actions );
    if( actions.size() == 1 )
    {
      Check.assertTrue( actions.contains( a ) );
      shortcutMap.remove( shortcutKey );
    }
    else
    {
      Check.assertTrue( actions.remove( a ) );
      Check.assertTrue( actions.size() > 0 );
    }
  }

  private boolean dispatchShortcut( final int defaultKeyCode, final Event evt ) {
    // Adds only the modifier bits of the event state to the key, matching how shortcutKey combines
    // a shortcut's modifiers and key code.
    final int keyCode2 = defaultKeyCode
          | ( evt.stateMask & SWT.MODIFIER_MASK );
      final List actions = (List)shortcutMap.get( keyCode2 );
      if( actions == null )
      {
        return false;
      }
      Action current = null;
      for( final Iterator iterator = actions.iterator(); iterator.hasNext(); )
      {
        final Action action = (Action)iterator.next();
        if( !action.isEnabled() )
        {
          continue;
        }
        // Disabled actions are skipped and, on equal order, the earlier action wins; with orders
        // 1, 3, 3 the first order-3 action runs.
        if( current != null && action.getOrder() <= current.getOrder() )
        {
          continue;
        }
        current = action;
      }
      if( current != null )
      {
        ShortcutManager.log.info( "Pressed shortcut " + Shortcut.toDisplayString( evt.stateMask & SWT.MODIFIER_MASK,
              defaultKeyCode ) );
        current.run();
        // Consumes the event so the key has no further effect once a shortcut ran.
        evt.doit = false;
        return true;
      }
      return false;
  }

  private void activate( final Action action )
  {
    final KeyActivation ka = new KeyActivation( this, action );
    ka.attach();
    activeActions.add( ka );
  }

  @NotNull
  private static ShortcutManager forControl( @NotNull final Control control )
  {
    // Reuses the manager stored under this data key, so listeners are added only once per control.
    ShortcutManager keyListeners = (ShortcutManager)control.getData( "miratra.keyListener" );
    if( keyListeners == null )
    {
      keyListeners = new ShortcutManager();
      control.setData( "miratra.keyListener", keyListeners );
      control.addListener( SWT.KeyDown, keyListeners );
      control.addListener( SWT.Traverse, keyListeners );
      control.addListener( SWT.Dispose, keyListeners );
    }
    final ShortcutManager shortcutManager = keyListeners;
    return shortcutManager;
  }

  @NotNull
  private static Integer shortcutKey( @NotNull final Shortcut s )
  {
    final Integer shortcutKey = Integer.valueOf( s.getModifiers() | s.getKeyCode() );
    return shortcutKey;
  }
}
