/*
 * Builds a preferences panel for editing a date pattern, a time pattern and a flag for verbose
 * recent dates, and moves those values to and from a DateTimeFormats. createControl must run
 * first, because it creates the two pattern fields, their example texts and the checkbox that
 * attachListener, loadFrom and saveTo use. loadFrom fills the widgets and remembers the loaded
 * values. saveTo writes the widget values back and reports whether any of them differ from what
 * was loaded.
 */
package nortania;

import java.util.Date;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateTimeFormatPanel {

    private DateTimePatternField dateEditor;
    private DateTimePatternField timeEditor;
    private TriStateCheckBox verboseCheckbox;
    /**
     * These are the values captured by loadFrom; saveTo compares the edited values against them to
     * decide whether anything changed.
     */
    private String savedDatePattern;
    private String savedTimePattern;
    private boolean savedVerbose;

    public Control createControl( @NotNull String prefName, 
                                  @Nullable String warning, 
                                  @Nullable ColumnWidthGroup layoutData,
                                  @NotNull Composite parent ) {
        Composite composite = WidgetFactory.createInheritingComposite( parent );
        Date now = new Date();
        String invalidFormat = "<invalid format>";
        DateText dateText = new DateText( "Example", now, invalidFormat, false, composite );
        dateEditor = new DateTimePatternField( "Date Format" + prefName, dateText, false, composite );
        DateText timeText = new DateText( "Example", now, invalidFormat, true, composite );
        timeEditor = new DateTimePatternField( "Time Format" + prefName, timeText, true, composite );
        verboseCheckbox = new TriStateCheckBox( "Show verbose date for last days, e.g. Yesterday", composite );
        Control warningControl = null;
        if (warning != null) {
            // The label width scales with the display, so a DPI factor of 2 gives a width of 800
            // instead of 400.
            int dpiFactor = Metrics.getDpiFactorOf( composite );
            warningControl
              = TextControls.createLabel( warning, SwtThreads.getDisposer().getDefaultFont(), 400 * dpiFactor, composite );
        }
        // Seven columns are declared, with indexes 0 to 6: the date widgets go in column 0, the
        // time widgets in column 4, and gap columns lie between them.
        GridBuilder layout = GridBuilder.create( composite );
        layout.addPreferredColumn(0, layoutData);
        layout.addFillColumn();
        layout.addGapColumn();
        layout.addGapColumn();
        layout.addPreferredColumn();

        // First row 
        layout.addFillColumn();
        layout.addGapColumn();
        layout.add( dateEditor, layout.addPreferredRow(), 0 );
        layout.add( timeEditor, layout.getLastRow(), 4 );
        layout.addGapRow();

        // Second row 
        layout.add( dateText, layout.addPreferredRow(), 0 );
        layout.add( timeText, layout.getLastRow(), 4 );
        layout.addGapRow();

        // Third row (checkbox)
        layout.add( verboseCheckbox, layout.addPreferredRow(), 2, 1, 5 );

        // Fourth row (warning)                             
        if (warningControl != null) {
            layout.addGapRow();
            // The warning starts at column 0 and its last argument is 7, the number of columns
            // declared above.
            layout.add( warningControl, layout.addPreferredRow(), 0, 1, 7 );
        }

        layout.addFillRow();
        return composite;
    }

    /**
     * Requires createControl to have run, since all three widgets are created there.
     */
    public void attachListener( MnemonicAssigner buttonVisitor ) {
        dateEditor.attachTo( buttonVisitor );
        timeEditor.attachTo( buttonVisitor );
        verboseCheckbox.attachTo( buttonVisitor );
    }

    /**
     * The patterns come from the getters, which fill in locale defaults, so a store with no saved
     * patterns still shows concrete ones.
     */
    public void loadFrom( final DateTimeFormats prefs ) {
        savedDatePattern = prefs.getDatePattern();
        savedTimePattern = prefs.getTimePattern();
        savedVerbose = prefs.isShowTimeForLastDays();
        dateEditor.setPattern( savedDatePattern );
        timeEditor.setPattern( savedTimePattern );
        verboseCheckbox.setSelected( savedVerbose );
    }

    /**
     * Both patterns are read before anything is written, so an invalid field makes getPattern
     * throw and leaves prefs untouched.
     */
    public boolean saveTo( final DateTimeFormats prefs ) 
    throws OperationException {
        String newDatePattern = dateEditor.getPattern();
        String newTimePattern = timeEditor.getPattern();
        boolean newVerbose = verboseCheckbox.isSelected();
        prefs.setDatePattern( newDatePattern );
        prefs.setTimePattern( newTimePattern );
        prefs.setShowTimeForLastDays( newVerbose );
        // Returns true if any of the three values differs from what loadFrom captured;
        // Objects.equals keeps the pattern comparison null-safe.
        return !Objects.equals( newDatePattern, savedDatePattern ) 
            || !Objects.equals( newTimePattern, savedTimePattern )
            || newVerbose != savedVerbose;
    }
    
}
