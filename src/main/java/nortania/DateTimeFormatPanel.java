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
    private String savedDatePattern;
    private String savedTimePattern;
    private boolean savedVerbose;

    public Control createControl( @NotNull String prefName, 
                                  @Nullable String warning, 
                                  @Nullable LayoutSpec layoutData,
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
            int dpiFactor = Metrics.getDpiFactorOf( composite );
            warningControl
              = TextControls.createLabel( warning, Scheduler.getDisposer().getLabelColor(), 400 * dpiFactor, composite );
        }
        GridBuilder layout = GridBuilder.create( composite );
        layout.applyLayout(0, layoutData);
        layout.addRow();
        layout.addRowGap();
        layout.addColumn();
        layout.addFillColumn();

        // First row 
        layout.addRow();
        layout.addRowGap();
        layout.add( dateEditor, layout.firstColumn(), 0 );
        layout.add( timeEditor, layout.secondColumn(), 4 );
        layout.nextRow();

        // Second row 
        layout.add( dateText, layout.firstColumn(), 0 );
        layout.add( timeText, layout.secondColumn(), 4 );
        layout.nextRow();

        // Third row (checkbox)
        layout.addSpanned( verboseCheckbox, layout.firstColumn(), 2, 1, 5 );

        // Fourth row (warning)                             
        if (warningControl != null) {
            layout.nextRow();
            layout.addSpanned( warningControl, layout.firstColumn(), 0, 1, 7 );
        }

        layout.apply();
        return composite;
    }

    public void attachListener( ButtonVisitor buttonVisitor ) {
        dateEditor.addListener( buttonVisitor );
        timeEditor.addListener( buttonVisitor );
        verboseCheckbox.attachTo( buttonVisitor );
    }

    public void loadFrom( final DateTimeFormats prefs ) {
        savedDatePattern = prefs.getDatePattern();
        savedTimePattern = prefs.getTimePattern();
        savedVerbose = prefs.isShowTimeForLastDays();
        dateEditor.setPattern( savedDatePattern );
        timeEditor.setPattern( savedTimePattern );
        verboseCheckbox.setSelected( savedVerbose );
    }

    public boolean saveTo( final DateTimeFormats prefs ) 
    throws OperationException {
        String newDatePattern = dateEditor.getPattern();
        String newTimePattern = timeEditor.getPattern();
        boolean newVerbose = verboseCheckbox.isSelected();
        prefs.setDatePattern( newDatePattern );
        prefs.setTimePattern( newTimePattern );
        prefs.setShowTimeForLastDays( newVerbose );
        return !Objects.equals( newDatePattern, savedDatePattern ) 
            || !Objects.equals( newTimePattern, savedTimePattern )
            || newVerbose != savedVerbose;
    }
    
}
