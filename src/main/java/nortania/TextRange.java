package nortania;

/**
 * Represents a range within a text model.
 * <p>
 * This range consists of a pair of offset and length values. May be empty.
 * <br/>
 * Instances are created by {@link TextRanges#create}.
 */
public interface TextRange {

    int getOffset();

    int getLength();
}
