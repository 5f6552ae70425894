/*
 * Edit callbacks that TextDocument sends to RangeMarkers after updating buffer and lines.
 */
package nortania;

interface TextChangeHandler {

    void onSetText( String text );

    void onReplace( int offset, int oldLength, int newLength );
}
