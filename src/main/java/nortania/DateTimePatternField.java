/*
 * Combo field for picking or typing a date or time pattern. On each user edit it checks the text
 * and passes either a matching SimpleDateFormat or null to the given DateFormatListener. The
 * drop-down offers four fixed patterns for the chosen mode plus one derived from the default
 * locale's short format, sorted and without duplicates. setPattern fills in text with edit
 * handling suppressed and then validates once; getPattern returns the last valid pattern or fails.
 */
package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class DateTimePatternField extends LabeledComboField {

    /**
     * Receives the parsed format after each check, or null when the text is not a usable pattern.
     */
    private final DateFormatListener formatHolder;
    private final boolean timeMode;
    /**
     * Holds the last text that passed applyPattern, or null while the current text is invalid.
     */
    private String pattern;
    /**
     * True only during setPattern, so the text change it causes is ignored by textChanged.
     */
    private boolean updating;
    
    public DateTimePatternField( String labelText, 
                                 @NotNull DateFormatListener formatUpdater, 
                                 boolean timeMode,
                                 @NotNull Composite composite ) {
        super( labelText, composite );
        this.formatHolder = formatUpdater;
        this.timeMode = timeMode;
        // Using a set removes the duplicate when the locale-derived pattern equals one of the
        // fixed ones.
        Set set = new HashSet();
        if( timeMode ) {
          set.add( "HH:mm" );
          set.add( "hh:mm a" );
          set.add( "HH:mm:ss" );
          set.add( "hh:mm:ss a" );
          // Adds the short time pattern of the JVM default locale as normalised by DateUtils; a
          // null result is skipped.
          String pattern = DateUtils.normalizePattern( DateFormat.getTimeInstance(DateFormat.SHORT), "HH:mm:ss" );
          if (pattern != null) set.add(pattern);
        } else {
          set.add( "yyyy-MM-dd" );
          set.add( "yyyy/dd/MM" );
          set.add( "dd.MM.yyyy" );
          set.add( "MM/dd/yyyy" );
          String pattern = DateUtils.normalizePattern( DateFormat.getDateInstance(DateFormat.SHORT), "yyyy-MM-dd" );
          if (pattern != null) set.add(pattern);
        }
        Springs.install( getControl() );
        // Strings sort by natural order, so HH:mm comes before hh:mm a and before HH:mm:ss.
        ArrayList valueList = new ArrayList( set );
        Collections.sort( valueList );
        setItems( valueList, "" );
        finishInit();
    }
    
    @Override
    protected void textChanged() {
        // Outside setPattern, each edit is validated before the superclass handling runs.
        if( !updating ) {
            applyPattern();
            super.textChanged();
        }
    }

    /**
     * The empty body means this field fires no change events from here.
     */
    @Override
    public void fireChange( int kind ) {
        // ignore default behaviour
    }
    
    /**
     * Throws OperationException while the current text is rejected, so callers never receive an
     * invalid pattern.
     */
    public String getPattern() throws OperationException {
        if( pattern == null ) {                                  
          throw new OperationException( this, 
                                        "scDateTimeFormatInvalid", 
                                        "The specified format is invalid.", 
                                        "Choose or customize one from the predefined values." );
        }
        return pattern;
    }

    /**
     * The updating flag is reset in finally even if setText or setSelection throws. Validation
     * then runs once explicitly, because textChanged skipped it.
     */
    public void setPattern( final String pattern ) {
        updating = true;
        try {
            setText( pattern );
            setSelection( pattern );
        } finally {
            updating = false;
        }              
        applyPattern();
    }

    private void applyPattern() {
        String text = getText();
        // The text must pass DateUtils.hasValidLetters, with a letter set that depends on
        // timeMode, before SimpleDateFormat is tried at all.
        if( text != null && DateUtils.hasValidLetters( text, 
                                                       timeMode ? "dDFEGMSwWyzZ" : "ahHkKsmSzZ" ) ) {
            try {
                // SimpleDateFormat throws IllegalArgumentException for a malformed pattern, such
                // as one with an unterminated quote, and that case falls through to the invalid
                // branch.
                SimpleDateFormat format = new SimpleDateFormat( text );
                pattern = text;
                formatHolder.setFormat( format );
                return;
            } catch( IllegalArgumentException e ) {
                // ignore exceptions of invalid format
            }
        }
        // Reached both when the letter check fails and when parsing fails; it clears pattern and
        // tells the listener there is no format.
        pattern = null;
        formatHolder.setFormat( null ); // for invalid patterns
    }

}
