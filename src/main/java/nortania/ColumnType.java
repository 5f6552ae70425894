/*
 * Column identifiers whose labels FileListPane uses to find and order columns.
 */
package nortania;

public enum ColumnType {

    Name("Name"), Ext("Ext."), Size("Size"), Time("Time"), Attr("Attr.");

    public final String label;

    ColumnType(String label) {
        this.label = label;
    }
}
