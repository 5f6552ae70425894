/*
 * Static helpers that keep theme state in SWT data slots: each Control's skin class, its colors
 * from before the first themed change, and its Themeable handler. The Display's ColorProvider2 is
 * kept under "colorTheme". Color lookups try the control's skin first and then fall back to the
 * plain id. setColorTheme and setThemeHandler may each be called only once per display or control.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeSupport {

    /**
     * One shared palette for the whole JVM: null until register is called, and replaced by each
     * later call.
     */
    @Nullable
    private static ThemePalette palette;

    public static void register( @NotNull ThemePalette themePalette ) {
        palette = themePalette;
    }

    @Nullable
    static ThemePalette getPalette() {
        return palette;
    }

    @Nullable
    public static String getSkin( Control control ) {
        // A value under this key that is not a String counts as no skin.
        return TextUtil.trimToNull( ResourceUtils.castIfInstance( control.getData( "org.eclipse.swt.skin.class" ), String.class ) );
    }

    public static void setSkin( @Nullable String skin, @NotNull Control control ) {
        // Setting the same skin again is a no-op and skips setData.
        if ( Objects.equals( skin, getSkin( control ) ) ) {
            return;
        }

        control.setData( "org.eclipse.swt.skin.class", skin );
    }


    /**
     * Returns the background stored before the first setBackgroundColor call, or the current
     * background if none was stored.
     */
    public static Color getPreviousBackground( @NotNull Control control ) {
        Color result = ResourceUtils.castIfInstance( control.getData( "background.prev" ), Color.class );
        if ( result == null ) {
            result = control.getBackground();
        }

        return result;
    }

    public static Color getPreviousForeground( @NotNull Control control ) {
        Color result = ResourceUtils.castIfInstance( control.getData( "foreground.prev" ), Color.class );
        if ( result == null ) {
            result = control.getForeground();
        }

        return result;
    }

    public static void setBackgroundColor( @NotNull Color background, @NotNull Control control ) {
        // Only the first change records the original color: going white, then dark, then darker
        // still leaves white stored.
        if ( control.getData( "background.prev" ) == null ) {
            control.setData( "background.prev", control.getBackground() );
        }

        control.setBackground( background );
    }

    public static void setForegroundColor( @NotNull Color foreground, @NotNull Control control ) {
        if ( control.getData( "foreground.prev" ) == null ) {
            control.setData( "foreground.prev", control.getForeground() );
        }

        control.setForeground( foreground );
    }


    @NotNull
    public static ColorProvider2 getColorTheme( @NotNull Display display ) {
        // Fails through Check.requireNonNull when setColorTheme has not stored a ColorProvider2 on
        // this display.
        ColorProvider2 colorTheme = Check.requireNonNull( ResourceUtils.castIfInstance( display.getData( "colorTheme" ), ColorProvider2.class ) );
        return colorTheme;
    }

    @Nullable
    public static Color getThemeColor( String id, @NotNull Control control ) {
        // With skin "unfocused" this tries getColor(id, "unfocused", null) first, then
        // getColor(id). It returns null when the display has no theme.
        final Display display = control.getDisplay();
        final ColorProvider2 colorTheme = ResourceUtils.castIfInstance( display.getData( "colorTheme" ), ColorProvider2.class );
        if ( colorTheme != null ) {
            final String skin = getSkin( control );
            if ( skin != null ) {
                final Color result = colorTheme.getColor( id, skin, null );
                if ( result != null ) {
                    return result;
                }
            }

            return colorTheme.getColor( id );
        }

        return null;
    }

    @Nullable
    public static Color findThemeColor( String id, @NotNull Display display ) {
        final ColorProvider2 colorTheme = ResourceUtils.castIfInstance( display.getData( "colorTheme" ), ColorProvider2.class );
        if ( colorTheme != null ) {
            // Ignores skins and passes null for both the skin and the final argument.
            return colorTheme.getColor( id, null, null );
        }

        return null;
    }
    @NotNull
    public static Color getThemeColorOrDefault( String id, @NotNull Display display ) {
        Color result = findThemeColor( id, display );
        if ( result == null ) {
            // A missing color prints a stack trace and falls back to the system magenta color
            // instead of returning null.
            new Throwable().printStackTrace();
            result = display.getSystemColor( SWT.COLOR_MAGENTA );
        }

        return result;
    }


    public static void setThemeHandler( @NotNull Control control, @NotNull Themeable handler ) {
        // Asserts that the control has no handler yet, so each control gets at most one.
        Check.assertTrue( control.getData( "themeHandler" ) == null );
        control.setData( "themeHandler", handler );
    }

    public static boolean applyTheme( @NotNull Control control, @NotNull ThemeApplier applier ) {
        Object rawHandler = control.getData( "themeHandler" );
        // Returns false when no Themeable is stored, leaving the caller to theme the control
        // another way.
        if ( rawHandler instanceof Themeable handler ) {
            handler.applyTheme( applier );
            return true;
        }

        return false;
    }


    public static void updateFocusSkin( boolean focused, StyledText text ) {
        // Focused text clears the skin; unfocused text gets "unfocused", which getThemeColor tries
        // first.
        setSkin( focused ? null : "unfocused", text );
    }


    static void setColorTheme( @NotNull Display display, @NotNull ColorProvider2 colorProvider ) {
        // The theme can be set only once per display.
        Check.assertTrue( display.getData( "colorTheme" ) == null );
        display.setData( "colorTheme", colorProvider );
    }

}
