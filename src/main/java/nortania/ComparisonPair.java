package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tokenized left and right sides with canonical token ids; the tokens not ignored by the filter form the compared sequences.
 */
public final class ComparisonPair {

  /**
   * Decides whether a token is left out of the compared sequences.
   */
  public interface TokenFilter {
    boolean ignore(String text, int index, int start, int end, TokenSequence tokens);
  }

  private final Side left;
  private final Side right;
  private final IndexedLineSequence sequence;
  private final RangeComparator sequencePair;
  private final RangeComparator tokenComparator;

  public ComparisonPair(@NotNull TokenSequence leftTokens, @NotNull TokenSequence rightTokens, @NotNull TokenFilter filter) {
    Map<String, Integer> ids = new HashMap<>();
    this.left = new Side(leftTokens, filter, ids);
    this.right = new Side(rightTokens, filter, ids);
    this.sequence = new IndexedLineSequence() {
      @Override
      public int getLength() {
        return left.items.length;
      }

      @Override
      public int mapToLeft(int number) {
        return left.toTokenIndex(number);
      }

      @Override
      public int mapToRight(int number) {
        return right.toTokenIndex(number);
      }

      @Override
      public int lengthA() {
        return left.items.length;
      }

      @Override
      public int lengthB() {
        return right.items.length;
      }

      @Override
      public boolean elementsEqual(int ndx1, int ndx2) {
        return left.ids[left.items[ndx1]] == right.ids[right.items[ndx2]];
      }
    };
    this.sequencePair = new Comparator(true);
    this.tokenComparator = new Comparator(false);
  }

  @NotNull
  public IndexedLineSequence getLineSequence() {
    return sequence;
  }

  @NotNull
  public IndexedLineSequence getSequence() {
    return sequence;
  }

  /**
   * @return comparator of the compared (not ignored) tokens
   */
  @NotNull
  public RangeComparator getSequencePair() {
    return sequencePair;
  }

  /**
   * @return comparator of all tokens
   */
  @NotNull
  public RangeComparator getRangeComparator() {
    return tokenComparator;
  }

  @NotNull
  public SideView getLeft() {
    return left;
  }

  @NotNull
  public SideView getRight() {
    return right;
  }

  @NotNull
  public SideView getLeftView() {
    return left;
  }

  @NotNull
  public SideView getRightView() {
    return right;
  }

  public int getLeftLineCount() {
    return left.items.length;
  }

  public int getRightLineCount() {
    return right.items.length;
  }

  public int toLeftToken(int item) {
    return left.toTokenIndex(item);
  }

  public int toRightToken(int item) {
    return right.toTokenIndex(item);
  }

  public int getLeftCanonical(int token) {
    return left.ids[token];
  }

  public int getRightCanonical(int token) {
    return right.ids[token];
  }

  private final class Comparator implements RangeComparator {
    private final boolean compact;

    Comparator(boolean compact) {
      this.compact = compact;
    }

    private int leftId(int index) {
      return left.ids[compact ? left.items[index] : index];
    }

    private int rightId(int index) {
      return right.ids[compact ? right.items[index] : index];
    }

    @Override
    public boolean matchesRange(int firstIndex, int secondIndex) {
      return leftId(firstIndex) == rightId(secondIndex);
    }

    @Override
    public boolean isAfter(int first, int second) {
      return leftId(first) == leftId(second);
    }

    @Override
    public boolean isBefore(int first, int second) {
      return rightId(first) == rightId(second);
    }

    @Override
    public int leftLength() {
      return compact ? left.items.length : left.ids.length;
    }

    @Override
    public int rightLength() {
      return compact ? right.items.length : right.ids.length;
    }
  }

  private static final class Side implements SideView {
    private final TokenSequence tokens;
    private final String text;
    private final int[] ends;
    private final int[] ids;
    private final int[] items;
    private final int lineCount;

    Side(TokenSequence tokens, TokenFilter filter, Map<String, Integer> canonicalIds) {
      this.tokens = tokens;
      this.text = tokens.getText();
      int size = tokens.size();
      this.ends = new int[size];
      this.ids = new int[size];
      IntList compared = new IntList(size);
      tokens.forEachToken((seq, index, start, end) -> {
        ends[index] = end;
        String token = seq.substring(start, end);
        Integer id = canonicalIds.get(token);
        if (id == null) {
          id = canonicalIds.size();
          canonicalIds.put(token, id);
        }
        ids[index] = id;
        if (!filter.ignore(seq, index, start, end, tokens)) {
          compared.add(index);
        }
        return true;
      });
      this.items = compared.toArray();
      int lines = 1;
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        if (ch == '\n' || ch == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n')) {
          lines++;
        }
      }
      this.lineCount = lines;
    }

    @Override
    @NotNull
    public String getText() {
      return text;
    }

    @Override
    @NotNull
    public TokenSequence getTokens() {
      return tokens;
    }

    @Override
    public int getLineCount() {
      return lineCount;
    }

    @Override
    public int getStart(int token) {
      return token < ends.length ? tokens.getStart(token) : text.length();
    }

    @Override
    public int getEnd(int token) {
      return token < ends.length ? ends[token] : text.length();
    }

    @Override
    public int getTokenEnd(int token) {
      return token < 0 ? 0 : getStart(token);
    }

    @Override
    public int toTokenIndex(int item) {
      return item < items.length ? items[item] : ends.length;
    }

    @Override
    public int lineStartOffset(int token) {
      return getStart(token);
    }

    @Override
    public int lineEndOffset(int token) {
      return getEnd(token);
    }
  }
}
