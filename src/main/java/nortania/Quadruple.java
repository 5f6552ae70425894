/*
 * An immutable value holding four components, any of which may be null. Equality, hashing and the
 * text form are all built from the components in order.
 */
package nortania;

import java.util.Objects;

/**
 * Immutable tuple of four values.
 */
public final class Quadruple<A, B, C, D> {
  public final A first;
  public final B second;
  public final C third;
  public final D fourth;

  public Quadruple(A first, B second, C third, D fourth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Only the components are compared, not the type parameters, so any two Quadruples with equal
    // components are equal.
    if (!(obj instanceof Quadruple)) {
      return false;
    }
    final Quadruple<?, ?, ?, ?> other = (Quadruple<?, ?, ?, ?>) obj;
    // Objects.equals treats two nulls as equal, so null components are allowed.
    return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third)
           && Objects.equals(fourth, other.fourth);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second, third, fourth);
  }

  @Override
  public String toString() {
    // Produces text such as "(1,a,null,x)"; a null component prints as null.
    return "(" + first + "," + second + "," + third + "," + fourth + ")";
  }
}
