package nortania;

/** An entry of an action bar list: an action or a stretch. */
public interface EntryNode {
  void accept(EntryVisitor visitor);
}
