/*
 * Leaf of the layout tree holding an id, a horizontal and a vertical weight and a plus/minus flag,
 * matching the item rule of the text format. Its owning Leaf may only go from null to a value and
 * back to null. It is visited as an item.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <b>Grammar:</b> <code>
 *   item ::=
 *    ( '+' | '-' ) weightX 'x' weightY ':' id
 * </code>
 */
public final class LayoutItem extends LayoutNode {

  final String itemId;

  private Leaf owner;
  private boolean plus;

  /**
   * The weight of this component; relative to the other components in the {@link #owner}
   * group.
   */
  private int weightX;
  private int weightY;

  protected LayoutItem(@NotNull String id, int weightX, int weightY, boolean positive) {
    // The id must pass the same rule the parser uses, and weights cannot be negative; setWeightX
    // and setWeightY repeat the weight check.
    Check.assertTrue(LayoutIO.isValidId(id));
    Check.assertTrue(weightX >= 0);
    Check.assertTrue(weightY >= 0);
    this.itemId = id;
    this.plus = positive;
    this.weightX = weightX;
    this.weightY = weightY;
  }

  @Override
  public int hashCode() {
    // The plus flag is left out of the hash. This still agrees with equals, since equal items have
    // equal ids and weights. For example, an id hash h with weights 2 and 3 gives (31h+2)*31+3.
    return ((31*itemId.hashCode()+weightX)*31+weightY);
  }

  @Override
  public boolean equals(Object other) {
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    LayoutItem o = (LayoutItem) other;

    return Objects.equals(itemId, o.itemId) &&
            weightX == o.weightX &&
            weightY == o.weightY &&
            plus == o.plus;
  }

  @Override
  void accept(@NotNull LayoutVisitor visitor) {
    visitor.visitItem(this);
  }

  @Override
  public int getWeight(boolean horizontal) {
    // true picks weightX and false picks weightY, so an item "+2x3:a " reports 2 horizontally and
    // 3 vertically.
    return horizontal ? weightX : weightY;
  }

  public Leaf getOwner() {
    return owner;
  }

  void setOwner(@Nullable Leaf owner) {
    if (this.owner != null) {
      Check.assertTrue(owner == null);
    } else {
      Check.requireNonNull(owner);
    }
    this.owner = owner;
  }

  public String getId() {
    return itemId;
  }

  public boolean isPlus() {
    return plus;
  }

  public void setPlus(boolean positive) {
    this.plus = positive;
  }

  protected int getWeightX() {
    return weightX;
  }

  public void setWeightX(int weightX) {
    Check.assertTrue(weightX >= 0);
    this.weightX = weightX;
  }

  protected int getWeightY() {
    return weightY;
  }

  public void setWeightY(int weightY) {
    Check.assertTrue(weightY >= 0);
    this.weightY = weightY;
  }

  final boolean isPositive() {
    return plus;
  }
}
