/*
 * Holds a three-way merge of left, right and ancestor documents, each with its own line adapter
 * and syntax pane. Callers feed new text through update, which resets all three panes, links fresh
 * left and right merge items to a shared ancestor item, and then rewrites each document with one
 * merge block per line. The has-list flags and merge options set there are read back through the
 * getters. isAnyDisposed reports whether any of the three documents has been disposed.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// merge session: left, right, ancestor document
public final class MergeSession2 {
  private final MergeDocumentBase leftDoc;
  private final MergeDocumentBase rightDoc;
  private final MergeDocumentBase baseDoc;
  private final TextLinesAdapter leftBlocks;
  private final TextLinesAdapter rightBlocks;
  private final TextLinesAdapter baseBlocks;
  private final SyntaxAttribute leftPane;
  private final SyntaxAttribute rightPane;
  private final SyntaxAttribute basePane;
  private LanguageDefinition mergeOptions = LanguageDefinition.DEFAULT;
  /**
   * Each flag records whether the matching list passed to the last update was non-null; all three
   * stay false until update is first called.
   */
  private boolean hasLeftList;
  private boolean hasRightList;
  private boolean hasBaseList;

  public MergeSession2(@NotNull MergeDocumentBase leftDoc, @NotNull MergeDocumentBase rightDoc, @NotNull MergeDocumentBase baseDoc) {
    this.leftDoc = leftDoc;
    this.rightDoc = rightDoc;
    this.baseDoc = baseDoc;
    leftBlocks = new TextLinesAdapter(leftDoc);
    rightBlocks = new TextLinesAdapter(rightDoc);
    baseBlocks = new TextLinesAdapter(baseDoc);
    leftPane = new SyntaxAttribute(this);
    rightPane = new SyntaxAttribute(this);
    basePane = new SyntaxAttribute(this);
    // Left and right items share one ancestor item, and the ancestor points back at both, so the
    // three panes form one linked group.
    final MergePane leftItem = new MergePane(leftPane, DiffStatus.EQUAL);
    final MergePane rightItem = new MergePane(rightPane, DiffStatus.EQUAL);
    final AncestorPane baseItem = new AncestorPane(basePane, DiffStatus.EQUAL);
    leftItem.setAncestorPane(baseItem);
    rightItem.setAncestorPane(baseItem);
    baseItem.setMergePanes(leftItem, rightItem);
  }

  @NotNull
  public SyntaxAttribute getLeftPane() {
    SyntaxAttribute leftPane = this.leftPane;
    return leftPane;
  }

  public boolean isLeftListSet() {
    return hasLeftList;
  }

  @NotNull
  public SyntaxAttribute getRightPane() {
    SyntaxAttribute rightPane = this.rightPane;
    return rightPane;
  }

  public boolean isRightListSet() {
    return hasRightList;
  }

  @NotNull
  public SyntaxAttribute getBasePane() {
    SyntaxAttribute basePane = this.basePane;
    return basePane;
  }

  public boolean isBaseListSet() {
    return hasBaseList;
  }

  public void update(final @Nullable List<String> leftList, final @Nullable List<String> rightList, final @Nullable List<String> baseList, final @Nullable LanguageDefinition leftStyle, final @Nullable LanguageDefinition rightStyle, final @Nullable LanguageDefinition baseStyle) {
    Log.log();
    // Only null clears a flag; an empty list still counts as set, matching fillPane, which shows
    // the document for an empty list.
    hasLeftList = leftList != null;
    hasRightList = rightList != null;
    hasBaseList = baseList != null;
    leftPane.reset();
    basePane.reset();
    rightPane.reset();
    final DiffStatus status = DiffStatus.EQUAL;
    final MergePane leftItem = new MergePane(leftPane, status);
    final MergePane rightItem = new MergePane(rightPane, status);
    final AncestorPane baseItem = new AncestorPane(basePane, status);
    leftItem.setAncestorPane(baseItem);
    rightItem.setAncestorPane(baseItem);
    baseItem.setMergePanes(leftItem, rightItem);
    fillPane(leftItem, leftDoc, leftList, leftStyle);
    fillPane(rightItem, rightDoc, rightList, rightStyle);
    fillPane(baseItem, baseDoc, baseList, baseStyle);
    // The ancestor's style alone sets the options, and left and right styles never affect them; a
    // null baseStyle falls back to DEFAULT rather than keeping the previous value.
    mergeOptions = baseStyle != null ? baseStyle : LanguageDefinition.DEFAULT;
  }

  @NotNull
  public TextLinesAdapter getLeftBlocks() {
    TextLinesAdapter leftBlocks = this.leftBlocks;
    return leftBlocks;
  }

  @NotNull
  public TextLinesAdapter getRightBlocks() {
    TextLinesAdapter rightBlocks = this.rightBlocks;
    return rightBlocks;
  }

  @NotNull
  public TextLinesAdapter getBaseBlocks() {
    TextLinesAdapter baseBlocks = this.baseBlocks;
    return baseBlocks;
  }

  @NotNull
  public LanguageDefinition getMergeOptions() {
    LanguageDefinition mergeOptions = this.mergeOptions;
    return mergeOptions;
  }

  public boolean isAnyDisposed() {
    // True as soon as any one of the three documents is disposed; the checks stop at the first
    // disposed one.
    return leftDoc.isDisposed() || rightDoc.isDisposed() || baseDoc.isDisposed();
  }

  private static void fillPane(final @NotNull SyntaxItem item, final @NotNull MergeDocumentBase doc, final @Nullable List<String> list, final @Nullable LanguageDefinition style) {
    // Null and empty lists both become a single empty line with one block, so the document always
    // holds at least one line; only the shown flag tells them apart, hiding the pane for null and
    // showing it for an empty list.
    if (list == null || list.size() == 0) {
      doc.setLines(Collections.singletonList(""), false, Collections.singletonList(new MergeBlock(item)), null, style);
      doc.setShown(list != null);
    }
    else {
      doc.setShown(true);
      // Both lists are sized to the input up front and grow in step, so the block at index i
      // belongs to line i; three input lines give three blocks, all tied to the same item.
      final List<String> lines = new ArrayList<>(list.size());
      final List<MergeBlock> lineItems = new ArrayList<>(list.size());
      for (String line : list) {
        lines.add(line);
        lineItems.add(new MergeBlock(item));
      }
      doc.setLines(lines, true, lineItems, null, style); // the lines keep their own line separators, which are compared
    }
  }
}
