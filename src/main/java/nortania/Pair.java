/*
 * Holds two values that may be null. equals and hashCode combine both components through null-safe
 * Objects methods, so pairs work as map keys when the components' own equals and hashCode agree.
 */
package nortania;

import java.util.Objects;

/**
 * Immutable pair of two values.
 */
public final class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Pair)) {
      return false;
    }
    final Pair<?, ?> other = (Pair<?, ?>) obj;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(first) * 31 + Objects.hashCode(second);
  }

  @Override
  public String toString() {
    return "(" + first + "," + second + ")";
  }
}
