/*
 * Date-and-time picker built from six combo boxes, holding day, month, year, hour, minute and
 * second. createControl must run before anything else. It creates and fills the combos, selects
 * today at 00:00:00, registers itself as their listener and lays them out in two rows. The order
 * of the date combos follows the letters d, M and y in the pattern. getDate and setDate convert
 * between combo selection indexes and a shared Calendar. Combo changes rebuild the day list when
 * needed and notify listeners, except while updateFromDate is setting the selections.
 */
package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class DateTimeEditor implements EditorListener {
  private final String pattern;
  /**
   * Scratch calendar shared by getDate, updateFromDate, fillHours and fillDays. Each of them
   * overwrites its fields, so no value should be relied on between calls.
   */
  private final Calendar calendar;
  private ChoiceOptionBase dayCombo;
  private ChoiceOptionBase monthCombo;
  private ChoiceOptionBase yearCombo;
  private ChoiceOptionBase hourCombo;
  private ChoiceOptionBase minuteCombo;
  private ChoiceOptionBase secondCombo;
  private final ListenerList listeners;
  /**
   * True while updateFromDate sets several combos, so fireChanged stays quiet until the whole date
   * is set.
   */
  private boolean updating;

  private Label colonLabel1;
  private Label colonLabel2;

  // |===================================================================================================================
  // |	Constructors
  // '-------------------------------------------------------------------------------------------------------------------

  public DateTimeEditor() {
    // Uses the pattern of the default locale's short date-and-time format.
    this(((SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)).toPattern());
  }

  public DateTimeEditor(@NotNull String pattern) {
    this.calendar = Calendar.getInstance();
    this.listeners = new ListenerList();
    this.pattern = pattern;
  }

  // |===================================================================================================================
  // |	Event handling
  // '-------------------------------------------------------------------------------------------------------------------

  @Override
  public void editorChanged(@NotNull EditorBase editor) {
    // Month and year decide how many days exist, so the day list is rebuilt before listeners hear
    // of the change. For example, February has 29 entries in 2024 and 28 in 2023.
    if (editor == this.monthCombo) {
      this.fillDays();
    } else if (editor == this.yearCombo) {
      this.fillDays();
    }
    this.fireChanged();
  }

  /**
   * Date editors are ordered by the first appearance of d, M and y in the pattern. For example,
   * "M/d/yy" gives month, day, year. Repeated letters are skipped by addIfAbsent. Letters missing
   * from the pattern are appended afterwards, so the group always ends up with three editors.
   * Relies on createControl having created the combos.
   */
  public EditorGroup createEditors() {
    EditorGroup result = new EditorGroup();
    for (int i = 0; i < this.pattern.length(); i++) {
      char ch = this.pattern.charAt(i);
      switch (ch) {
        case 'd':
          result.addIfAbsent(this.dayCombo);
          break;
        case 'M':
          result.addIfAbsent(this.monthCombo);
          break;
        case 'y':
          result.addIfAbsent(this.yearCombo);
          break;
      }
    }

    // always contains the year, month and day editors
    result.addIfAbsent(this.yearCombo);
    result.addIfAbsent(this.monthCombo);
    result.addIfAbsent(this.dayCombo);
    return result;
  }

  // |===================================================================================================================
  // |	Properties
  // '-------------------------------------------------------------------------------------------------------------------

  public Date getDate() {
    // Calendar months are 0-based while getMonth is 1-based. Milliseconds are not set here, so
    // they keep whatever the shared calendar last held.
    this.calendar.set(this.getYear(), this.getMonth() - 1, this.getDay(), this.getHour(), this.getMinute(), this.getSecond());
    return this.calendar.getTime();
  }

  public void setDate(Date date) {
    // Unlike the initial fill, this keeps the hours, minutes and seconds of the given date.
    this.updateFromDate(date, false);
  }

  // |===================================================================================================================
  // |	Methods
  // '-------------------------------------------------------------------------------------------------------------------

  public Control createControl(ColumnWidthGroup context, Composite parent) {
    Composite result = WidgetFactory.createInheritingComposite(parent);
    this.dayCombo = new ChoiceOptionBase(null, result);
    this.monthCombo = new ChoiceOptionBase(null, result);
    this.monthCombo.setItems(Arrays.asList("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"));
    this.yearCombo = new ChoiceOptionBase(null, result);
    // Index i stands for year 1990 + i, up to the current year. getYear and updateFromDate rely on
    // this offset.
    fillRange(1990, this.calendar.get(Calendar.YEAR), this.yearCombo);

    this.hourCombo = new ChoiceOptionBase(null, result);
    this.fillHours(this.hourCombo);
    this.colonLabel1 = WidgetFactory.createWrappedLabel(":", result);
    this.minuteCombo = new ChoiceOptionBase(null, result);
    fillRange(0, 59, this.minuteCombo);

    this.colonLabel2 = WidgetFactory.createWrappedLabel(":", result);
    this.secondCombo = new ChoiceOptionBase(null, result);
    fillRange(0, 59, this.secondCombo);

    // The combo listeners are added only after this call, so the initial selections do not reach
    // editorChanged.
    this.updateFromDate(new Date(), true);

    this.dayCombo.addListener(this);
    this.monthCombo.addListener(this);
    this.yearCombo.addListener(this);

    this.hourCombo.addListener(this);
    this.minuteCombo.addListener(this);
    this.secondCombo.addListener(this);

    EditorGroup editors = this.createEditors();
    EditorGroup timeEditors = this.createTimeEditors();
    int hGap = DialogMetrics.getInstance().getMinButtonWidth() * Metrics.getDpiFactorOf(result);
    GridBuilder builder = GridBuilder.create(result);
    // Five columns: three preferred columns separated by two fixed gaps of hGap. The first
    // column's width is coordinated through context. Rows are the date row, a gap row and the time
    // row, with the colon labels in gap columns 1 and 3.
    builder.addPreferredColumn(0, context);
    builder.addFixedColumn(hGap);
    builder.addPreferredColumn();
    builder.addFixedColumn(hGap);
    builder.addPreferredColumn();
    builder.addPreferredRow();
    builder.addGapRow();
    builder.addPreferredRow();
    builder.add(editors.getFirst().getControl(), 0, 0);
    builder.add(editors.getSecond().getControl(), 0, 2);
    builder.add(editors.getThird().getControl(), 0, 4);
    builder.add(timeEditors.getFirst().getControl(), 2, 0);
    builder.add(this.colonLabel1, 2, 1, GridAlign.CENTER, GridAlign.CENTER);
    builder.add(timeEditors.getSecond().getControl(), 2, 2);
    builder.add(this.colonLabel2, 2, 3, GridAlign.CENTER, GridAlign.CENTER);
    builder.add(timeEditors.getThird().getControl(), 2, 4);
    return result;
  }

  public Label createLabel(String labelKey, @NotNull Composite parent) {
    EditorGroup editors = this.createEditors();
    // createEditors returns the pattern's first date editor, which is also the one placed top-left
    // by createControl.
    return LabelFactory.createEditorLabel(labelKey, editors.getFirst(), parent);
  }

  public void addListener(ChangeListener4 listener) {
    this.listeners.add(listener);
  }

  // |===================================================================================================================
  // |	Utils
  // '-------------------------------------------------------------------------------------------------------------------

  private EditorGroup createTimeEditors() {
    EditorGroup result = new EditorGroup();
    result.add(this.hourCombo);
    result.add(this.minuteCombo);
    result.add(this.secondCombo);
    return result;
  }

  /**
   * With useNowAsDefault, only the date is kept and the time becomes 00:00:00. fillDays must run
   * after year and month are selected and before the day is selected, because the day list depends
   * on both. Month 0-11 maps directly to the index in the month list.
   */
  private void updateFromDate(@NotNull Date date, boolean useNowAsDefault) {
    this.calendar.setTime(date);
    int year = this.calendar.get(Calendar.YEAR);
    int month = this.calendar.get(Calendar.MONTH);
    int day = this.calendar.get(Calendar.DAY_OF_MONTH);

    int minute = useNowAsDefault ? 0 : this.calendar.get(Calendar.MINUTE);
    int second = useNowAsDefault ? 0 : this.calendar.get(Calendar.SECOND);
    int hour = useNowAsDefault ? 0 : this.calendar.get(Calendar.HOUR_OF_DAY);

    // The finally block clears the flag and sends one change notification even if a select throws.
    this.updating = true;
    try {
      this.yearCombo.select(year - 1990);
      this.monthCombo.select(month);
      this.fillDays();
      this.dayCombo.select(day - 1);

      this.hourCombo.select(hour);
      this.minuteCombo.select(minute);
      this.secondCombo.select(second);
    } finally {
      this.updating = false;
      this.fireChanged();
    }
  }

  private void fireChanged() {
    if (this.updating) return;
    this.listeners.fire(this);
  }

  private void fillHours(ChoiceOptionBase combo) {
    final DateFormat format;
    // Display style comes from the first of h, k or K found in the pattern, otherwise H. There are
    // always 24 items, built for HOUR_OF_DAY 0 to 23, so a selection index equals the hour
    // whatever text is shown. For example, with "k" index 0 shows "24".
    if (TextUtil.containsChar(this.pattern, 'h')) {
      format = new SimpleDateFormat("h a");
    } else if (TextUtil.containsChar(this.pattern, 'k')) {
      // 1-based
      format = new SimpleDateFormat("k");
    } else if (TextUtil.containsChar(this.pattern, 'K')) {
      // 0-based, with am/pm
      format = new SimpleDateFormat("K a");
    } else {
      // assume H 24h
      format = new SimpleDateFormat("H");
    }

    List<String> lines = new ArrayList<>(24);
    for (int i = 0; i <= 23; i++) {
      // Only HOUR_OF_DAY is set; the other calendar fields keep earlier values, which matter only
      // as far as the formatted hour.
      this.calendar.set(Calendar.HOUR_OF_DAY, i);
      lines.add(format.format(this.calendar.getTime()));
    }
    combo.setItems(lines);
  }

  /**
   * Builds "weekday, day" items for the selected month and year, then reselects the previous day
   * if it still exists, otherwise day 1. The selection is done by text because the weekday part
   * changes with the month.
   */
  private void fillDays() {
    // Read before setItems replaces the list, since the selection index is lost with the old
    // items.
    int day = this.getDay();
    int year = this.getYear();
    int month = this.getMonth() - 1;

    DateFormat format = new SimpleDateFormat("E, d");
    List<String> lines = new ArrayList<>(31);
    String bestLine = null;
    for (int i = 1; i <= 31; i++) {
      this.calendar.set(year, month, i);
      // A day past the month's end rolls into the next month, which ends the list. For April, i =
      // 31 becomes May 1, leaving 30 items.
      if (this.calendar.get(Calendar.MONTH) != month) {
        break;
      }

      String line = format.format(this.calendar.getTime());
      // bestLine starts as day 1 and is replaced only by the matching day. For example, March 31
      // switched to April selects day 1.
      if (bestLine == null || i == day) {
        bestLine = line;
      }

      lines.add(line);
    }
    this.dayCombo.setItems(lines);
    this.dayCombo.select(bestLine);
  }

  private int getDay() {
    return this.dayCombo.getSelectionIndex() + 1;
  }

  private int getMonth() {
    return this.monthCombo.getSelectionIndex() + 1;
  }

  private int getYear() {
    return 1990 + this.yearCombo.getSelectionIndex();
  }

  private int getHour() {
    return this.hourCombo.getSelectionIndex();
  }

  private int getMinute() {
    return this.minuteCombo.getSelectionIndex();
  }

  private int getSecond() {
    return this.secondCombo.getSelectionIndex();
  }

  /**
   * Both ends are inclusive, so fillRange(0, 59, ...) gives 60 items whose index equals the value.
   */
  private static void fillRange(int from, int to, ChoiceOptionBase combo) {
    List<String> lines = new ArrayList<>();
    for (int i = from; i <= to; i++) {
      lines.add(String.valueOf(i));
    }
    combo.setItems(lines);
  }
}
