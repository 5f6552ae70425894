/*
 * Shows the caret line of whichever merge panel has focus, with its matching line on the other
 * panel, as a two-line read-only text widget. Caret moves on either panel and group notifications
 * schedule a delayed PaneRefreshJob, which calls refreshIfVisible and then updateContent.
 * updateContent maps the line across the panels, fetches text, highlight lists and backgrounds,
 * and stores the lists and titles in package fields. LineDecorationProvider reads those fields
 * back for LineStyler, so what they hold is what the widget styles and labels.
 */
package nortania;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows one line from left and right side
 *
 */
public final class DiffPane {
  private final EditorDocument textWidget;
  private final AbstractMergePanel leftSide;
  private final AbstractMergePanel rightSide;
  private final DiffColorScheme colors;
  private final DebouncedTask refreshJob;
  private FocusTracker currentSelection;
  /**
   * Highlight lists for row 0 (left) and row 1 (right), read by LineDecorationProvider. They are
   * null until the first updateContent and are replaced only when the text or a list changes.
   */
  List<HighlightStyle> leftLines;
  List<HighlightStyle> rightLines;
  /**
   * Raw lines of both sides, used as labels by LineDecorationProvider. They are null when either
   * line is hidden.
   */
  String leftTitle, rightTitle;

  public DiffPane(@NotNull AbstractMergePanel leftSide, @NotNull AbstractMergePanel rightSide, @NotNull Composite parent, @NotNull DiffColorScheme colors) {
    this.leftSide = leftSide;
    this.rightSide = rightSide;
    this.colors = colors;
    textWidget = new EditorDocument(parent, SWT.MULTI | SWT.READ_ONLY);
    ThemeSupport.setSkin("own", textWidget);
    final LineStyler lineStyler = new LineStyler(
      textWidget, 
      new LineDecorationProvider(this, leftSide.getHighlightListener()), 
      colors);
    textWidget.addListener(SWT.Paint, e -> {
      // No custom painting happens while either side reports isDirty. The margin comes from the
      // left panel.
      if(leftSide.isDirty() || rightSide.isDirty()) return;
      lineStyler.paint(e, leftSide.getLeftMargin());
    });
    textWidget.addListener(SWT.Resize, e -> {
      textWidget.redraw();
    });
    textWidget.addLineStyleListener(event -> {
      lineStyler.styleLine(event, null);
    });
    // Showing the widget refreshes at once, without the delay. updateContent reads
    // currentSelection, so bindSelection has to run before the widget is shown.
    textWidget.addListener(SWT.Show, e -> updateContent());
    // Refreshes are routed through a PaneRefreshJob with a 200 ms delay.
    refreshJob = new PaneRefreshJob(this, 200, true, textWidget);
    // currentSelection is still null here, so updateColors only sets colors and redraws.
    setEnabled(false);
    updateColors();
  }
  public Control getTextWidget() {
    return textWidget;
  }
  public void setEnabled(boolean enabled) {
    this.textWidget.setEnabled(enabled);
  }
  public void setFont(@NotNull Font font) {
    textWidget.setFont(font);
    // Sizes the widget to 100 DPI-scaled pixels wide and exactly two text lines tall (one per
    // side), plus the widget's trim.
    final Rectangle r = textWidget.computeTrim(0, 0, 
        100 * Metrics.getDpiFactorOf(textWidget), 2 * textWidget.getLineHeight());
    SizeUtils.applySize(textWidget, new Point(r.width, r.height));
  }
  /**
   * Stores the focus tracker and hooks both panels' caret moves to the refresh job. The returned
   * listener schedules the same refresh whenever the group notifies it.
   */
  public ItemGroupListener bindSelection(FocusTracker currentSelection) {
    this.currentSelection = currentSelection;
    CaretMoveListener caretListener = (e, column, row) -> {
      refreshJob.schedule(true);
    };
    this.leftSide.addCaretListener(caretListener);
    this.rightSide.addCaretListener(caretListener);
    return other -> {
      refreshJob.schedule(true);
    };
  }
  
  public void updateColors() {
    textWidget.setBackground(leftSide.getHighlightListener().getColor(false));
    textWidget.setForeground(colors.textColor());
    // Content refresh needs a focus tracker. Before bindSelection, only the colors change.
    if(currentSelection != null) {
      refreshIfVisible();
    }
    textWidget.redraw();
  }
  final void refreshIfVisible() {
    if(!textWidget.isVisible()) return;
    updateContent();
  }
  private void updateContent() {
    final int sourceLineIndex, targetLineIndex;
    // The focused side supplies the caret line, and mapLine finds its partner on the other side.
    // The left index is always called source and the right target, whichever side has focus.
    if(currentSelection.getPanel() == leftSide) {
      sourceLineIndex = leftSide.lineIndexAt(leftSide.getCaretOffset());
      targetLineIndex = mapLine(sourceLineIndex, leftSide, rightSide);
    }
    else {
      targetLineIndex = rightSide.lineIndexAt(rightSide.getCaretOffset());
      sourceLineIndex = mapLine(targetLineIndex, rightSide, leftSide);
    }
    final List<HighlightStyle> leftLines, rightLines;
    final String leftText, rightText;
    HighlightListener leftDeco = leftSide.getHighlightListener();
    HighlightListener rightDeco = rightSide.getHighlightListener();
    // If either line is hidden by its presentation, both rows are blanked and the titles cleared.
    // A negative index from mapLine counts as visible, so it reaches the populated branch as -1.
    if(!isVisibleLine(sourceLineIndex, leftSide) || !isVisibleLine(targetLineIndex, rightSide)) {
      leftLines = Collections.emptyList();
      rightLines = Collections.emptyList();
      leftText = "";
      rightText = "";
      leftTitle = null;
      rightTitle = null;
    }
    else {
      leftLines = leftDeco.getLines(sourceLineIndex, leftSide);
      rightLines = rightDeco.getLines(targetLineIndex, rightSide);
      leftText = leftSide.getLineText(sourceLineIndex);
      rightText = rightSide.getLineText(targetLineIndex);
      leftTitle = leftSide.getRawLine(sourceLineIndex);
      rightTitle = rightSide.getRawLine(targetLineIndex);
    }
    // Row 0 is the left line and row 1 the right. With both blank, the text is a single newline,
    // which still makes two rows.
    final String newText = leftText + "\n" + rightText;
    // setText runs only when the text or a highlight list differs. The lists are stored before
    // setText, so LineDecorationProvider returns the new ones.
    if(!Objects.equals(newText, this.textWidget.getText())
    || !Objects.equals(this.leftLines, leftLines) || !Objects.equals(this.rightLines, rightLines)) {
      this.leftLines = leftLines;
      this.rightLines = rightLines;
      this.textWidget.setText(newText);
    }
    // Row backgrounds are set on every run, including when setText was skipped. Each call colors
    // exactly one row.
    final Color leftBg = leftDeco.getLineBackground(sourceLineIndex, leftSide, false, false, false);
    this.textWidget.setLineBackground(0, 1, leftBg);
    final Color rightBg = rightDeco.getLineBackground(targetLineIndex, rightSide, false, false, false);
    this.textWidget.setLineBackground(1, 1, rightBg);
  }
  private static boolean isVisibleLine(int sourceLineIndex, AbstractMergePanel side) {
    return sourceLineIndex < 0 || side.getPresentation().isLineVisible(sourceLineIndex);
  }
  private static int mapLine(int lineIndex, AbstractMergePanel sourceSide, AbstractMergePanel targetSide) {
    LineNode sourceNode = sourceSide.getNodeAt(lineIndex);
    if(sourceNode == null) return lineIndex;
    final int sourceNodeId = sourceSide.getModel().indexOf(sourceNode);
    final int beginSourceLine = sourceSide.getModel().startLineOf(sourceNode);
    final LineNode targetNode = sourceNode.getCounterpart();
    final int targetNodeId = targetSide.getModel().indexOf(targetNode);
    final int beginTargetLine = targetSide.getModel().startLineOf(targetNode);
    if(sourceNodeId != targetNodeId) return -1;
    return beginTargetLine + lineIndex - beginSourceLine;
  }
}
