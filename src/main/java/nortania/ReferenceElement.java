package nortania;

public final class ReferenceElement extends TypedElement {
    private String id;

    public ReferenceElement() {
        super("ref");
    }

    /** Sets the value of the named attribute. */
    @Override
    public void setAttribute(String name, String value) {
        if (name.equals("id")) {
            id = value;
        }
        else {
            super.setAttribute(name, value);
        }
    }

    /** @return the value of the named attribute. */
    @Override
    public String getAttribute(String name) {
        return (name.equals("id")) ? id : super.getAttribute(name);
    }

    /** Shortcut for getAttribute("id"). */
    public String getId() {
        return id;
    }
} // ReferenceElement
