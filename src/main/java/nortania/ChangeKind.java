/*
 * Fixed set of four change kinds used by sync planning. Each one carries an id returned by
 * toString, a display label and a sort rank. Instances are compared by identity, so each predicate
 * tests which constant this is.
 */
package nortania;

final class ChangeKind implements Kind
{
  public static final ChangeKind REMOVE = new ChangeKind("remove", "Remove", 0);
  public static final ChangeKind MODIFY = new ChangeKind("modify", "Modify", 1);
  public static final ChangeKind ADD = new ChangeKind("add", "Add", 2);
  /**
   * The empty label leaves the Change column blank for rows with no determinable change, and rank
   * 3 sorts them last.
   */
  public static final ChangeKind NONE = new ChangeKind("none", "", 3);

  private final String id;
  private final String label;
  private final int rank;

  private ChangeKind(final String id, final String label, final int rank)
  {
    this.id = id;
    this.label = label;
    this.rank = rank;
  }


  @Override
  public String toString()
  {
    return this.id;
  }


  public String getLabel()
  {
    return this.label;
  }


  public int getRank()
  {
    return this.rank;
  }
  public boolean isAdded()
  {
    return this == ADD;
  }

  public boolean isChanged()
  {
    return this == MODIFY;
  }

  @Override
  public boolean isRemoved()
  {
    return this == REMOVE;
  }

  @Override
  public boolean isEqual()
  {
    return this == NONE;
  }
}
