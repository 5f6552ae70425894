/*
 * Runs a searchable list of actions. Search scores each catalog action against the query, sorts
 * the hits and hands them to the callback with the first enabled hit as default. Painting draws an
 * optional check mark before each row's label. Choosing a row yields a runnable that moves the
 * action's key to the front of the shared recent list and then runs the action. The recent list is
 * read for ordering and changed on each run, so recently run actions sort ahead on later searches.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.Nullable;

public final class ActionSearchMenu extends SplitPanel {
  private final ActionCatalog catalog;
  private final List recent;

  public ActionSearchMenu(ActionCatalog catalog, List recent, ValueHolder valueHolder) {
    super("Actions", valueHolder);
    this.catalog = catalog;
    this.recent = recent;
  }

  @Override
  public void paint(Object object, int x, int y, int width, int height, int gap, boolean selected, Color foreground, Color background, Event event) {
    if (object instanceof MatchItem) {
      MatchItem item = (MatchItem) object;

      TriState check = item.checkState();

      // Only checkable actions get a mark, and the label is shifted right by its width so the text
      // starts after it.
      if (check != TriState.UNDEFINED) {
        if (Platform2.isWindows()) {
          // On Windows the state is drawn as a text glyph, and any state other than FALSE shows
          // the checked one.
          String prefix = check == TriState.FALSE ? "☐ " : "☑ ";
          int prefixWidth = event.gc.stringExtent(prefix).x;
          event.gc.drawString(prefix, x, y, true);
          x += prefixWidth;
          width -= prefixWidth;
        } else {
          // The shift is the box width plus one gap on each side.
          int shift = CheckBoxRenderer.getBoxSize(event.gc) + 2 * gap;
          CheckBoxRenderer.paintBox(event.gc, x, y, height, check, item.action.isEnabled(), background, foreground, null);
          // Resets the row's colours after paintBox so the label parts are drawn with them.
          event.gc.setBackground(background);
          event.gc.setForeground(foreground);
          x += shift;
          width -= shift;
        }
      }

      layoutParts(item, x, y, width, gap, event);
    }
  }

  @Override
  protected void search(String query, CompletionCallback callback) {
    List matches = findMatches(query);
    if (matches.isEmpty()) {
      callback.complete(new ArrayList(), null);
    } else {
      Map recencyByKey = CollectionUtils.indexMap(recent);
      // Sorts by rank, then by the recency position OrderKey reads from the map, then
      // alphabetically by label. For example, of two rank-3 matches, the one run more recently
      // comes first.
      Comparator order = ComparatorChain.of(
        new RankKey(this),
        new OrderKey(this, recencyByKey),
        Comparator.comparing((Function<MatchItem, String>) m -> m.label)
      );

      matches.sort(order);

      // The default is the highest-sorted enabled match, and it stays null when every match is
      // disabled.
      MatchItem first = null;
      for (MatchItem candidate : (List<MatchItem>) matches) {
        if (!candidate.action.isEnabled()) continue;
        first = candidate;
        break;
      }

      callback.complete(new ArrayList(matches), first);
    }
  }

  @Override
  @Nullable
  protected Runnable createRunnable(Object object, TextInput textInput) {
    if (object instanceof MatchItem) {
      MatchItem item = (MatchItem) object;
      Action action = item.action;

      // A disabled action gets no runnable, so choosing it does nothing.
      if (!action.isEnabled()) {
        return null;
      }

      return () -> {
        ResourceKey key = action.getKey();
        // Removing the key before inserting it at index 0 moves an existing key to the front
        // instead of adding a second copy.
        if (key != null) {
          recent.remove(key);
          recent.add(0, key);
        }

        action.run();
      };
    }

    return null;
  }

  /**
   * Tries the matchers from strictest to loosest and keeps the first tier that hits. An exact
   * match on the action name scores 4, a token match on the name 3, a token match on the label 2,
   * and a whole-word match on the label 1. Actions with no label, or that match none of these, are
   * left out.
   */
  private List findMatches(String query) {
    PatternFactory exact = TrailingSpaceWrapperFactory.plain;
    PatternFactory tokens = new MultiPatternFactory(exact);
    PatternFactory words = TrailingSpaceWrapperFactory.wholeWords;
    Predicate exactMatcher = exact.createPattern(query);
    Predicate tokenMatcher = tokens.createPattern(query);
    Predicate wordMatcher = words.createPattern(query);
    List matches = new ArrayList();

    for (Action action : (Set<Action>) catalog.getActions()) {
      String label = catalog.getLabel(action);
      if (label == null) continue;

      String id = action.getName();
      if (exactMatcher.test(id)) {
        matches.add(new MatchItem(label, action, 4));
        // Each continue keeps an action from being added again at a lower rank.
        continue;
      }

      if (tokenMatcher.test(id)) {
        matches.add(new MatchItem(label, action, 3));
        continue;
      }

      if (tokenMatcher.test(label)) {
        matches.add(new MatchItem(label, action, 2));
        continue;
      }

      if (wordMatcher.test(label)) {
        matches.add(new MatchItem(label, action, 1));
      }
    }

    return matches;
  }
}
