/*
 * Chooses which cursor the registered controls show. Each layer keeps a cursor and an ordering
 * priority, and the layer list stays sorted from highest to lowest priority. Whenever a layer is
 * switched on or off, or a control is added, the first active layer in that order sets the cursor
 * on every registered control, and a null cursor applies when no layer is active.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages a list of {@link CursorLayerHandle}s and applies the cursor of the active layer
 * with the highest priority to the registered controls.
 */
public final class CursorManager {
    private static final Logger log = Log2.getLogger( "q.cursorManager" );

    @NotNull private final String name;

    /** Elements must be of type {@link CursorLayer} */
    private final List layers;
    private final List controls;

    /**
     * Each call builds its own manager for the one control and returns the single layer it
     * creates.
     */
    public static CursorLayerHandle forControl( final @NotNull Control c ) {
        return forControlWithPriority( 1, c );
    }
    /**
     * The priority value is used to pick the system cursor, and the layer gets ordering priority
     * 0.
     */
    public static CursorLayerHandle forControlWithPriority( final int priority, final @NotNull Control c ) {
        final CursorManager m = new CursorManager();
        m.addControl( c );
        return m.createLayer( priority );
    }


    public CursorManager() { this( "<unnamed>" ); }

    public CursorManager( final @NotNull String name ) {
        layers = new ArrayList();
        controls = new ArrayList( 1 );
        this.name = name;
    }

    @Override
    public String toString() { return name; }

    public @NotNull CursorLayerHandle createLayer( final int priority ) {
        return createPrioritizedLayer( priority, 0 );
    }

    public @NotNull CursorLayerHandle createPrioritizedLayer( final int priority, final int layerPriority ) {
        // The first argument selects the system cursor and the second sets the layer's place in
        // the ordering.
        return addLayer( SwtThreads.getSystemCursor( priority ), layerPriority, "<unnamed>" );
    }

    public @NotNull CursorLayerHandle createNamedLayer(
        final int priority, final int layerPriority, final @NotNull String name )
    {
        return addLayer( SwtThreads.getSystemCursor( priority ), layerPriority, name );
    }

    /**
     * Registers a control whose cursor follows the active layer.
     */
    public void addControl( final @NotNull Control c ) {
        log.debug( name + ": add control " + c );
        // Adding the same control twice fails this check.
        Check.assertTrue( !controls.contains( c ) );
        controls.add( c );
        // A new control takes the current cursor straight away, without waiting for a layer
        // change.
        applyCursor( c, activeLayer() );
    }

    private @Nullable Cursor cursorOf( final @Nullable CursorLayer l ) {
        return l!=null ? l.cursor : null;
    }

    private @NotNull CursorLayer addLayer( final @Nullable Cursor c, final int priority, final @NotNull String name ) {
        log.debug( name + ": creating layer with priority " + priority );
        final CursorLayer l = new CursorLayer( this, priority, c, name );
        layers.add( l );
        // Sorting on the negated comparison gives descending priority. List.sort is stable, so
        // among equal priorities the layer created first stays ahead and wins when several are
        // active.
        if( layers.size()>1 ) layers.sort( ( o1, o2 )->-VersionUtils.compareInts( ((CursorLayer)o1).priority, ((CursorLayer)o2).priority ) );
        return l;
    }

    final void refreshCursor() {
        final CursorLayer l = activeLayer();
        log.debug( name + ": updating cursor to layer " + l );
        for( Object obj : controls ) applyCursor( obj, l );
    }

    private void applyCursor( final @NotNull Object o, final @Nullable CursorLayer l ) {
        final Cursor c = cursorOf( l );
        if( o instanceof Control ) {
            final Control control = (Control)o;
            // Disposed controls are skipped and stay in the list.
            if( control.isDisposed() ) return;
            log.debug( name + ": setting " + l + " to " + control + " (cursor=" + c + ")" );
            control.setCursor( c );
        } else if( o instanceof CursorLayer ) {
            final CursorLayer cursorLayer = (CursorLayer)o;
            log.debug( name + ": setting " + l + " to " + cursorLayer + " (cursor=" + c + ")" );
            cursorLayer.cursor = c;
            // A layer entry gets the chosen cursor and becomes active only when that cursor is
            // non-null.
            cursorLayer.setActive( c!=null );
        }
    }

    /**
     * Because the list is sorted in descending order, the first active layer found is the active
     * layer with the highest priority.
     */
    private @Nullable CursorLayer activeLayer() {
        for( Object o : layers ) {
            final CursorLayer l = (CursorLayer)o;
            if( l.active ) return l;
        }
        return null;
    }
}
