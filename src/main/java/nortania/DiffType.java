/*
 * Four kinds of difference, each with a check that is true only for its own constant.
 */
package nortania;

/**
 * Type of a difference.
 */
public enum DiffType {
  ADDITION,
  REMOVAL,
  MODIFICATION,
  EQUAL;

  public boolean isAddition() {
    return this == ADDITION;
  }

  public boolean isRemoval() {
    return this == REMOVAL;
  }

  public boolean isModification() {
    return this == MODIFICATION;
  }

  public boolean isEqual() {
    return this == EQUAL;
  }
}
