/*
 * Holds the data for one completion request: the candidate items, an optional preselected item,
 * and an anchor with start and end offsets. The constructor checks that the list is non-empty and
 * that any preselected item is in it.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class CompletionRequest {
    final List items;
    final CompletionItem selected;
    final int anchorIndex, startOffset, endOffset;

    /**
     * Example: (items, null, 3, 7) creates a request with anchor 7, start 3 and end 7.
     */
    public CompletionRequest(
        final List items, final @Nullable CompletionItem selected, final int startOffset, final int endOffset
    ) {
        // The anchor defaults to the end offset
        this( items, selected, endOffset, startOffset, endOffset );
    }

    public CompletionRequest(
        final List items, final @Nullable CompletionItem selected,
        final int anchorIndex, final int startOffset, final int endOffset )
    {
        // Both checks run before any field is set, so an empty list or a preselected item missing
        // from the list fails at construction.
        Check.assertTrue( items.size() > 0 );
        Check.assertTrue( selected==null || items.contains( selected ) );
        this.items = items;
        this.selected = selected;
        this.anchorIndex = anchorIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
