package nortania;

import org.jetbrains.annotations.Nullable;

public final class ObjectElement extends TypedElement {
  private Object id;

  public ObjectElement() {
    super("obj");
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
    return (name.equals("id")) ? ((id instanceof String) ? (String)id : "") : super.getAttribute(name);
  }

  /** Shortcut for getAttribute("id"). */
  @Nullable
  public String getId() {
    return (String)id;
  }
} // ObjectElement
