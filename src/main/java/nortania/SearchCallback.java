/*
 * Drives text search in the viewer. findMatch locates the word in one line, and onMatch selects
 * and reveals a hit. post offers to restart the search from the file's beginning, and finish
 * reports that nothing was found.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SearchCallback implements MatchListener {
    final WordSearcher wordSearcher;
    final TextSearchController searcher;
    final FindController viewer;
    SearchCallback(FindController viewer, WordSearcher wordSearcher, TextSearchController searcher) {
        this.viewer = viewer;
        this.wordSearcher = wordSearcher;
        this.searcher = searcher;
    }

    @Override
    @Nullable
    public TextRange2 findMatch(int startOfLineRelativeOffset, String line) {
        int newPos = wordSearcher.indexOf(startOfLineRelativeOffset, line);
        // The range ends after the search text, so a hit at index 12 for "foo" spans 12 to 15; a
        // negative index means no match.
        return newPos >= 0 ? new TextRange2(newPos, newPos + viewer.searchText.length()) : null;
    }

    @Override
    public void onMatch(long lineStart, @NotNull TextRange2 range, boolean isNewStartPosition) {
        // Both ends of the selection use lineStart, so a match never spans lines.
        searcher.setSelection(lineStart, range.start, lineStart, range.end);
        searcher.seek(lineStart);
        viewer.viewer.scrollToRange(range.start, range.end);
    }

    @Override
    public void post(Runnable startFirst) {
        // startFirst runs only if the user confirms, through ResumeSearchAction.
        new ConfirmationDialog(null,
                "Search",
                "Start search from the begin?",
                "The search towards the end of the file did not find a match.",
                "Search from Begin",
                false, viewer.pageTracker)
                .open(new ResumeSearchAction(this, startFirst));
    }

    @Override
    public void finish() {
        viewer.findHistory.showInfo("No text found.", PopupPlacement.BOTTOM_HALF,
                false, viewer.viewer, () -> {});
    }
}
