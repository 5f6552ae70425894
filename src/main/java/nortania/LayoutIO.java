/*
 * Converts layouts to and from a compact text form and looks up items in them. toText delegates to
 * ItemGroup.describe. parse runs a recursive-descent parser over a one-character PushbackReader:
 * parseChildren alternates between groups and selections, parseGroup recurses back into
 * parseChildren, and parseSelection collects items through parseItem, readWeight and readId.
 * copyLayout round-trips a layout through text and calls pruneEmpty on the result, and findItem
 * walks the tree with an ItemFinder.
 */
package nortania;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <b>Grammar:</b> <code>
 *     <pre>
 * text ::=
 *    ( layout | selection )*
 *
 * layout ::=
 *    '(' ( layout | selection )* ')'
 *
 * selection ::=
 *  '[' item+ currentId? ']'
 *
 * item ::=
 *  ( '+' | '-' ) weightX 'x' weightY ':' id
 * </pre>
 * </code><br>
 * Ids are terminated by a space. The current id may only be omitted if the selection has a single
 * item.
 */
public final class LayoutIO {

  /**
   * The parser ends an id at the first space, so a valid id must be non-empty and contain no
   * space.
   */
  public static boolean isValidId(@NotNull String s) {
    return s.length() > 0 && s.indexOf(' ') < 0;
  }

  @NotNull
  public static ItemGroup newLayout() {
    return new ItemGroup();
  }

  @NotNull
  public static String toText(@NotNull ItemGroup layout) {
    StringBuilder stringBuilder = new StringBuilder();
    layout.describe(stringBuilder);
    String s = stringBuilder.toString();
    return s;
  }

  @NotNull
  public static ItemGroup parse(@NotNull String s) throws IOException {
    ItemGroup group = newLayout();

    // A pushback capacity of one is enough because each step peeks at most one character before
    // unreading it.
    PushbackReader reader = new PushbackReader(new StringReader(s), 1);
    parseChildren(reader, group);

    // parseChildren stops at the first character that starts neither a group nor a selection, so
    // any such leftover, such as a stray ')', fails here.
    int i = reader.read();
    if (i != -1) {
      throw new IOException("EOF expected");
    }

    return group;
  }

  public static ItemGroup copyLayout(@NotNull ItemGroup other) {

    ItemGroup copy;
    try {
      copy = parse(toText(other));
    } catch (IOException e) {
      // Any IOException from reparsing is wrapped in the unchecked UnknownValueException, so
      // callers need no checked handling.
      throw new UnknownValueException(e);
    }
    copy.pruneEmpty();
    return copy;
  }

  @NotNull
  public static LayoutItem findItem(@NotNull String targetId,
                                    @NotNull ItemGroup layout) {
    // The one-element array lets the ItemFinder hand back its match; a null afterwards means
    // nothing matched.
    final LayoutItem[] holder = new LayoutItem[1];
    layout.walk(new ItemFinder(targetId, holder));

    if (holder[0] == null) {
      throw new UnknownValueException(
              "No item " + targetId + " was found in layout " + toText(layout));
    }
    final LayoutItem layoutItem = holder[0];
    return layoutItem;
  }

  // Parser part

  private static void parseChildren(@NotNull PushbackReader input, @NotNull ItemGroup container)
          throws IOException {
    // Both sub-parsers unread the character they peeked when it does not match, so each check sees
    // it again. For example, "([+1x1:a ])" adds one group holding one selection.
    while (true) {
      ItemGroup group = parseGroup(input);
      if (group != null) {
        container.addGroup(group);
        continue;
      }
      Leaf selection = parseSelection(input);
      if (selection != null) {
        container.addLeaf(selection);
        continue;
      }
      break;
    }
  }

  @Nullable
  private static ItemGroup parseGroup(@NotNull PushbackReader input) throws IOException {
    int i = input.read();
    if (i != '(') {
      // At end of input -1 is not unread, so the reader stays at EOF.
      if (i != -1) {
        input.unread(i);
      }
      return null;
    }
    ItemGroup group = new ItemGroup();
    parseChildren(input, group);
    i = input.read();
    if (i != ')') {
      input.unread(i);
      throw new IOException("Expected )");
    }
    return group;
  }

  @Nullable
  private static Leaf parseSelection(@NotNull PushbackReader in) throws IOException {
    int i = in.read();
    if (i != '[') {
      if (i != -1) {
        in.unread(i);
      }
      return null;
    }

    final Set<String> validCurrentIds = new HashSet<>();
    Leaf selectLayout = new Leaf();
    while (true) {
      LayoutItem item = parseItem(in);
      if (item == null) {
        // A selection needs at least one item.
        if (validCurrentIds.isEmpty()) {
          throw new IOException("item expected");
        }
        String currentId;
        // The current id is read only when more than one distinct id was seen. "[+1x1:a ]" selects
        // a, and "[+1x1:a -2x1:b b ]" selects b. Repeated ids count once, so "[+1x1:a -1x1:a ]"
        // needs no current id.
        if (validCurrentIds.size() == 1) {
          currentId = validCurrentIds.iterator().next();
        } else {
          currentId = readId(in);
          if (currentId.isEmpty()) {
            throw new IOException("current-id expected");
          }
          if (!validCurrentIds.contains(currentId)) {
            throw new IOException("invalid current-id '" + currentId + "' found; expected one of " +
                    validCurrentIds.toString());
          }
        }
        selectLayout.setSelectedId(currentId);
        break;
      }
      validCurrentIds.add(item.getId());
      selectLayout.addOption(item);
    }
    i = in.read();
    if (i != ']') {
      in.unread(i);
      throw new IOException("Expected ]");
    }
    return selectLayout;
  }

  @Nullable
  private static LayoutItem parseItem(@NotNull PushbackReader in) throws IOException {
    int i = in.read();
    // A sign starts an item; any other character ends the item list.
    if (i != '+' && i != '-') {
      in.unread(i);
      return null;
    }
    boolean plus = i == '+';
    int weightX = readWeight(in);
    i = in.read();
    if (i != 'x') {
      throw new IOException("Expected 'x' between weightX and weightY");
    }
    int weightY = readWeight(in);
    i = in.read();
    if (i != ':') {
      throw new IOException("Expected ':' between weightY and id");
    }
    String id = readId(in);
    if (id.isEmpty()) {
      throw new IOException("Expected non-empty id");
    }
    return new LayoutItem(id, weightX, weightY, plus);
  }

  /**
   * Reads up to and consumes the terminating space: for "a ]" it returns "a" and leaves "]". A
   * leading space yields an empty string, which callers reject, and input ending without a space
   * throws EOFException.
   */
  private static String readId(Reader in) throws IOException {
    StringBuilder buffer = new StringBuilder();
    while (true) {
      int c = in.read();
      if (c == ' ') {
        break;
      }
      if (c == -1) {
        throw new EOFException();
      }
      buffer.append((char) c);
    }
    return buffer.toString();
  }

  /**
   * Reads digits greedily, then pushes back the first non-digit so the caller can check for 'x' or
   * ':'. For "12x3" it returns 12 and the next read gives 'x'. Digits beyond the int range cause a
   * NumberFormatException, which is rethrown as an IOException.
   */
  private static int readWeight(PushbackReader in) throws IOException {
    StringBuilder buffer = new StringBuilder();
    int c;
    while (true) {
      c = in.read();
      if (c < '0' || c > '9') {
        break;
      }
      buffer.append((char) c);
    }
    in.unread(c);
    if (buffer.isEmpty()) {
      throw new IOException("Could not parse weight");
    }
    try {
      return Integer.parseInt(buffer.toString());
    } catch (NumberFormatException e) {
      throw new IOException("Could not parse weight", e);
    }
  }
}
