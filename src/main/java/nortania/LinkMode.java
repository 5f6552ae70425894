package nortania;

/** How a {@link BufferLink} relates its buffer to the opposite side. */
public enum LinkMode {
  DEFAULT
}
