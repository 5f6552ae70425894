/*
 * Keeps RangeMarker offsets in step with edits for one Bias. onSetText caches the new length and
 * drops every marker. onReplace checks the edit against the cached length, moves markers from an
 * index found by binary search onward, and then updates the cached length. The search relies on
 * the list being sorted by offset.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RangeMarkers implements TextChangeHandler {

    private final List markers;
    final Bias bias;
    private int textLength;

    public RangeMarkers( @NotNull final Bias bias ) {
        markers = new ArrayList();
        this.bias = bias;
    }
    
    @Override
    public void onSetText( final String newText ) {
        textLength = newText.length();
        Log.log();
        markers.clear();
    }

    @Override
    public void onReplace( final int startOffset, final int oldLength, final int newLength ) {
        if( startOffset < 0 ) {
            throw new IllegalArgumentException();
        }
        if( oldLength < 0 ) {
            throw new IllegalArgumentException();
        }
        if( newLength < 0 ) {
            throw new IllegalArgumentException();
        }
        if( startOffset + oldLength > textLength ) {
            throw new IllegalArgumentException();
        }
        int shift = newLength - oldLength;
        int lowerBound = startOffset;
        int upperBound = startOffset + oldLength;
        int newUpperBound = startOffset + newLength;
        int markerIndex = findMarkerIndex( startOffset );
        for( int i = markerIndex; i < markers.size(); i++ ) {
            RangeMarker marker = ( RangeMarker )markers.get( i );
            // Markers outside the replaced range shift by the length change. Markers inside it,
            // ends included, go to its start for LEFT or to the end of the new text for RIGHT.
            // With start 10, old 5, new 2, a marker at 20 becomes 17, while 12 and 15 become 10 or
            // 12.
            if( marker.offset > upperBound || marker.offset < lowerBound ) {
                marker.offset += shift;
            } else {
                marker.offset = bias == Bias.LEFT
                                                  ? lowerBound
                                                  : newUpperBound;
            }
        }
        // Keeps the cached length current so the next call's range check uses the edited length.
        textLength += shift;
    }

    /**
     * lo starts before the list and hi past it. The search ends with an index whose marker equals
     * startOffset, or else the first marker with a greater offset (size if none); it returns 0
     * when the list is empty.
     */
    private int findMarkerIndex( final int startOffset ) {
        int result = 0;
        if( !markers.isEmpty() ) {
            int loIndex = -1;
            int hiIndex = markers.size();
            while( true ) {
                int index = ( loIndex + hiIndex ) / 2;
                if( index == loIndex || index == hiIndex ) {
                    result = hiIndex;
                    break;
                } else {
                    RangeMarker curMarker = ( RangeMarker )markers.get( index );
                    int signum = startOffset - curMarker.offset;
                    if( signum == 0 ) {
                        result = index;
                        break;
                    } else if( signum < 0 ) {
                        hiIndex = index;
                    } else {
                        loIndex = index;
                    }
                }
            }
        }
        return result;
    }
}
