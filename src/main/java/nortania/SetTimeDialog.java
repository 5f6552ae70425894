/*
 * A dialog that picks a date and a time of day for a file modification time. The pickers start at
 * the date given to the constructor, and a "now" link resets both to the current time. Confirming
 * combines the pickers into a new Date that getModificationTime returns. createContent must run
 * before onAffirmative or updatePickers, because the pickers are created there.
 */
package nortania;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

final class SetTimeDialog extends BaseSyncDialog {
    
    /**
     * This holds the prefill date until the dialog is confirmed, then the picked time. If the
     * dialog is cancelled, it still returns the prefill.
     */
    private Date modificationTime;
    
    private DateTime datePicker;
    
    private DateTime timePicker;
    
    SetTimeDialog(@NotNull Date modificationTime, @NotNull ShellProvider shellProvider) {
        super(
                SWT.DIALOG_TRIM, "fmSetTime",
                "Set File Modification Time", "Select the new file modification time.", shellProvider
                                                                                 );
        this.modificationTime = modificationTime;
        setTitle("Set Time");
    }
    
    @Override
    @NotNull
    protected Control createContent(@NotNull Composite p_parent) {
        Composite composite = WidgetFactory.createInheritingComposite(p_parent);
        datePicker = new DateTime(composite, 16388);
        timePicker = new DateTime(composite, SWT.TIME);
        Link nowButton = WidgetFactory.createLink("<a href=\"link\">now</a>", event -> updatePickers(new Date()),
                                                  composite);
        // Filled only after both pickers exist, since updatePickers writes to each of them.
        updatePickers(modificationTime);
        GridCellBuilder grid = GridCellBuilder.createCentered(composite);
        grid.add(datePicker);
        grid.nextColumn();
        grid.add(timePicker);
        grid.nextColumn();
        grid.add(nowButton);
        return composite;
    }
    
    @Override
    protected void onAffirmative() {
        // Calendar.set keeps the milliseconds of the current moment, so the result carries the
        // sub-second part of the time of confirmation. Both SWT and Calendar use zero-based
        // months, so March is 2 in each and no shift is needed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDay(),
                timePicker.getHours(),
                timePicker.getMinutes(),
                timePicker.getSeconds()
                    );
        modificationTime = calendar.getTime();
        super.onAffirmative();
    }
    
    public Date getModificationTime() {
        return modificationTime;
    }
    
    private void updatePickers(Date p_date) {
        Calendar calendar = Calendar.getInstance();
        // The fields are read in the default time zone, the same one onAffirmative uses, so a date
        // shows the same picker values it came from. Milliseconds are not shown.
        calendar.setTime(p_date);
        datePicker.setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
                          );
        timePicker.setTime(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
                          );
    }
}
