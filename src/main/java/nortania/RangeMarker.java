/*
 * Marker position in the text; toString reports it with its owner's bias.
 */
package nortania;

final class RangeMarker {

    protected int offset;
    RangeMarkers owner;

    @Override
    public String toString() {
        return offset + " " + owner.bias;
    }
}
