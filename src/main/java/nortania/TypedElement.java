/*
 * A base for XML elements that carry two attributes, key and type. Setting any other attribute
 * name is ignored, and reading one returns null. Both values are interned through TextUtil.
 * toString prints key(type), so key "size" with type "int" gives "size(int)", and an unset
 * attribute prints as null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public abstract class TypedElement extends XmlNodeBase {
    private String key;
    private String type;

    protected TypedElement(String elementName) {
        super(elementName);
    }

    @Override
    public String toString() {
        return key + "(" + type + ")";
    }

    /** Sets the value of the named attribute. */
    @Override
    public void setAttribute(String name, String value) {
        if (name.equals("key")) {
            setKey(value);
        }
        else if (name.equals("type")) {
            setType(value);
        }
    }

    /** @return the value of the named attribute. */
    @Override
    @Nullable
    public String getAttribute(String name) {
        if (name.equals("key")) {
            return key;
        }
        else if (name.equals("type")) {
            return type;
        }

        return null;
    }

    /** Shortcut for getAttribute("key"). */
    public final String getKey() {
        return key;
    }

    private void setKey(String value) {
        // Going through TextUtil.internNullable lets a null attribute value be stored without
        // error here.
        key = TextUtil.internNullable(value);
    }

    /** Shortcut for getAttribute("type"). */
    public final String getType() {
        return type;
    }

    private void setType(String value) {
        type = TextUtil.internNullable(value);
    }

} // TypedElement
