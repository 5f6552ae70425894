/*
 * Holds three public final values, with equality, hash code and text form all based on them.
 */
package nortania;

import java.util.Objects;

/**
 * Immutable tuple of three values.
 */
public final class Triple<A, B, C> {
  public final A first;
  public final B second;
  public final C third;

  public Triple(A first, B second, C third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // This also returns false for null, so the cast below only sees Triple instances.
    if (!(obj instanceof Triple)) {
      return false;
    }
    final Triple<?, ?, ?> other = (Triple<?, ?, ?>) obj;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
  }

  @Override
  public int hashCode() {
    // The three hashes are combined with multiplier 31. For example, (1, 2, 3) as Integers gives
    // (1*31+2)*31+3 = 1026, and null contributes 0.
    return (Objects.hashCode(first) * 31 + Objects.hashCode(second)) * 31 + Objects.hashCode(third);
  }

  @Override
  public String toString() {
    // The three values are joined by commas with no spaces, so (1, null, "x") prints as
    // (1,null,x).
    return "(" + first + "," + second + "," + third + ")";
  }
}
