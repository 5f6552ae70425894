/*
 * Builds the themed header strip of a dialog, made of a headline, a wrapping text label, a small
 * status icon and an optional large image. A paint listener draws a one-pixel border line near the
 * bottom. The text label shows the error if one is set, else the warning, else the info, and the
 * status icon follows the same choice. setError, setWarning and setInfo re-run this choice through
 * refresh. createControl must run before setHeadline; until it has run, refresh does nothing and
 * the other setters only store their values.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessagePanel {

  private final String headline;
  private final Image icon;
  private final @NotNull Shell shell;
  private final Image warningImage;
  private final Image errorImage;
  private Label headlineLabel;
  private Label iconLabel;
  private Label infoLabel;
  private Point twoLines;
  private String info;

  private @Nullable String warning;
  private @Nullable String error;

  public MessagePanel(
      @Nullable String headline,
      @Nullable String info,
      @Nullable Image icon,
      @NotNull Shell shell)
  {
    this.headline = headline;
    // info is kept non-null so the length check in createControl and the translation in refresh
    // never receive null.
    this.info = TextUtil.nullToEmpty(info);
    this.icon = icon;
    this.shell = shell;

    this.warningImage = Icons.warningIcon();
    this.errorImage = Icons.errorIcon();
  }

  public void setError(@Nullable String error) {
    this.error = error;
    refresh();
  }

  public void setWarning(@Nullable String warning) {
    this.warning = warning;
    refresh();
  }

  /**
   * Needs createControl to have run, since headlineLabel is created there; the translated headline
   * is passed through MnemonicText.escape before display.
   */
  public void setHeadline(@NotNull String headline) {
    headlineLabel.setText(MnemonicText.escape(Translations.translateRequired(
        headline, UiComponentType.dialogHeadline, shell)));
  }

  public void setInfo(String info) {
    this.info = TextUtil.nullToEmpty(info);
    refresh();
  }

  public Control createControl(Composite parent) {
    Composite panel = new Composite(parent, 0);
    panel.setBackgroundMode(SWT.INHERIT_DEFAULT);
    ThemeSupport.setSkin("instructions", panel);
    // The listener draws a one-pixel line two pixels above the bottom edge. If the theme has no
    // border color, the GC's current background is used.
    panel.addListener(SWT.Paint, event -> {
      Point size = panel.getSize();
      Color borderColor = ThemeSupport.findThemeColor(
          "instructions.border", event.display);
      if (borderColor != null) {
        event.gc.setBackground(borderColor);
      }
      event.gc.fillRectangle(0, size.y - 2, size.x, 1);
    });

    headlineLabel = WidgetFactory.createLabel(panel);
    headlineLabel.setText(Translations.translateRequired(
        TextUtil.nullToEmpty(headline), UiComponentType.dialogHeadline, shell));
    headlineLabel.setFont(SwtThreads.getDisposer().getHeadlineFont());

    infoLabel = new Label(panel, SWT.WRAP);
    SwtThreads.getDisposer().styleLabel(infoLabel);

    // Empty info skips translation and leaves the label blank.
    String translatedInfo = info.length() > 0
        ? Translations.translateRequired(info, UiComponentType.dialogInfo, shell)
        : "";
    // Measure the preferred size of a two-line text.
    infoLabel.setText("line1\nline2");
    // twoLines must be measured before the first wrapInfo call, which reads it.
    Point preferredSize = twoLines = SizeUtils.getPreferredSize(infoLabel);
    Point size = wrapInfo(translatedInfo);

    // Half the two-line height, about one text line, is the icon area's smallest height; for
    // example, a two-line height of 34 gives 17.
    Composite iconArea = createIconArea(preferredSize.y / 2, panel);
    if (this.icon != null) {
      Label imageLabel = WidgetFactory.createImageLabel(this.icon, panel);

      // This layout adds a preferred column and a fill row to the plain layout below. The fill
      // column is given the width returned by wrapInfo.
      GridBuilder grid = GridBuilder.create(panel);
      grid.addGapColumn();
      grid.addPreferredColumn();
      grid.addGapColumn();
      grid.addFillColumn(size.x);
      grid.addGapColumn();
      grid.addPreferredColumn();
      grid.addGapColumn();
      grid.addFixedRow(5);
      grid.addPreferredRow();
      grid.addGapRow();
      grid.addPreferredRow();
      grid.addFillRow();
      grid.addFixedRow(7);
      grid.add(headlineLabel, 1, 1, 1, 3);
      grid.add(imageLabel, 1, 5, 4, 1);
      grid.add(infoLabel, 3, 3, 2, 1);
      grid.add(iconArea, 3, 1, 1, 2, GridAlign.FILL, GridAlign.END);
    } else {
      GridBuilder grid = GridBuilder.create(panel);
      grid.addGapColumn();
      grid.addPreferredColumn();
      grid.addGapColumn();
      grid.addFillColumn(size.x);
      grid.addGapColumn();
      grid.addFixedRow(5);
      grid.addPreferredRow();
      grid.addGapRow();
      grid.addPreferredRow();
      grid.addFixedRow(7);
      grid.add(headlineLabel, 1, 1, 1, 3);
      grid.add(infoLabel, 3, 3);
      grid.add(iconArea, 3, 1, 1, 2, GridAlign.FILL, GridAlign.END);
    }
    // refresh replaces the text that wrapInfo set above with the current error, warning or info,
    // and sets the status icon, which has no image until then.
    refresh();
    return panel;
  }

  private Composite createIconArea(int margin, Composite parent) {
    Composite panel = new Composite(parent, 0);
    ThemeSupport.setSkin("own", panel);
    this.iconLabel = WidgetFactory.createLabel(panel);
    ThemeSupport.setSkin("own", this.iconLabel);
    // The area is as wide as the error image and at least as tall as margin or the image height.
    // For example, a 16x16 image with margin 17 gives a 16-wide column and a 17-high row.
    Rectangle bounds = this.errorImage.getBounds();
    GridBuilder grid = GridBuilder.create(panel);
    grid.addFixedColumn(bounds.width);
    grid.addFillRow();
    grid.addFixedRow(Math.max(margin, bounds.height));
    grid.add(this.iconLabel, 0, 0);
    return panel;
  }

  /** Sets the info label's text and sizes the label to show it in two lines (twoLines.y holds their height). */
  private Point wrapInfo(String text) {
    // The measured width of the text is the minimum width. The maximum is 1000 or the work-area
    // width less 100, whichever is smaller, raised to at least the minimum plus 100. Example: a
    // work area 1920 wide and text 1200 wide give min(1000, 1820) = 1000, raised to 1300.
    int minWidth = TextControls.measureMaxWidth(text, infoLabel);
    Rectangle primaryMonitorArea = Metrics.getMonitorWorkArea(infoLabel.getDisplay().getPrimaryMonitor());
    int maxWidth = Math.min(1000, primaryMonitorArea.width - 100);
    maxWidth = Math.max(maxWidth, minWidth + 100);
    infoLabel.setText(text);
    Point size = TextControls.computeWrappedSize(text, Math.max(twoLines.x, minWidth), maxWidth, twoLines.y, infoLabel, false);
    SizeUtils.setControlSize(infoLabel, size);
    // Re-lays out the parent so the new label size takes effect at once.
    infoLabel.getParent().layout(true);
    return size;
  }

  private void refresh() {
    // Before createControl the labels do not exist, so only the stored values change.
    if (infoLabel == null) return;
    // Error wins over warning, and warning over info; setting both to null shows the info again
    // with no icon.
    if (error != null) {
      wrapInfo(Translations.translateRequired(
          error, UiComponentType.dialogError, shell));
      iconLabel.setImage(errorImage);
    } else if (warning != null) {
      wrapInfo(Translations.translateRequired(
          warning, UiComponentType.dialogWarning, shell));
      iconLabel.setImage(warningImage);
    } else {
      wrapInfo(Translations.translateRequired(
          info, UiComponentType.dialogInfo, shell));
      iconLabel.setImage(null);
    }
  }
}
