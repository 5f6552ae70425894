package nortania;

/**
 * Kind of a change or diff status, used for colouring.
 */
public interface Kind {
  boolean isRemoved();

  boolean isEqual();
}
