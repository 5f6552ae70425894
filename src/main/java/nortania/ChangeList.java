package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The changes of one side of a diff or merge session, in creation order.
 */
public class ChangeList {
  private final List<Change> changes = new ArrayList<>();

  void add(@NotNull Change change) {
    changes.add(change);
  }

  public void reset() {
    changes.clear();
  }

  @NotNull
  public List<Change> getChanges() {
    return Collections.unmodifiableList(changes);
  }
}
