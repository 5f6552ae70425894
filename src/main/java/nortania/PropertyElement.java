package nortania;

public final class PropertyElement extends TypedElement {
    private String value;

    public PropertyElement() {
        super("prop");
    }

    /** Sets the value of the named attribute. */
    @Override
    public void setAttribute(String name, String value) {
        if (name.equals("value")) {
            setValue(value);
        }
        else {
            super.setAttribute(name, value);
        }
    }

    /** @return the value of the named attribute. */
    @Override
    public String getAttribute(String name) {
        return (name.equals("value")) ? value : super.getAttribute(name);
    }

    /** Shortcut for getAttribute("value"). */
    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

} // PropertyElement
