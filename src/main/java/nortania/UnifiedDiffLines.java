/*
 * Row painter for the unified view that reads its rows from a PageSource: the item count is the
 * source's size, and each row's value is its entry value. The Object overrides cast to PageSource,
 * so other data types fail with ClassCastException.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UnifiedDiffLines extends RowPainter {
   final UnifiedDiffView owner;

   UnifiedDiffLines(UnifiedDiffView owner, EditorDocument textWidget, DiffColorScheme colorScheme, ToolTipSupport config, CursorManager cursorManager, ValueHolder root) {
      super(textWidget, colorScheme, config, cursorManager, root);
      this.owner = owner;
   }

   protected int countItems(@NotNull PageSource data) {
      return data.getSize();
   }

   @Nullable
   protected Object getValue(int index, @NotNull PageSource data) {
      return data.getEntryValue(index);
   }

   @Override
   @Nullable
   protected Object getValue(int index, @NotNull Object data) {
      return this.getValue(index, (PageSource) data);
   }

   @Override
   protected int countItems(@NotNull Object data) {
      return this.countItems((PageSource) data);
   }
}
