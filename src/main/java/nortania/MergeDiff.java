package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.miratra.io.LineEndingType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combined model of a left and a right text: keeps the lines of both sides in one
 * sequence of entries and offers left, right and unified views on it.
 */
public class MergeDiff {
    static final Object[] EMPTY_ARRAY = new Object[0];

    /** entry index of each left line */
    final int[] leftIndices;
    /** entry index of each right line */
    final int[] rightIndices;

    /** entry index of each line of the unified view */
    final int[] commonIndices;

    /** number of left lines counted by the unified view */
    final int leftLineCount;
    /** number of right lines counted by the unified view */
    final int rightLineCount;

    /** code of the line origin of each entry (0:common, 1:left, 2:right) */
    private final byte[] kinds;

    /** text of each entry as seen from the left/right side, with line separators */
    final String[] leftTexts;
    final String[] rightTexts;
    /** text of each entry in the unified view, with line separators */
    final String[] unifiedTexts;

    /** left line number of each entry, or -1 */
    final int[] leftNumbers;
    /** right line number of each entry, or -1 */
    final int[] rightNumbers;

    private final TokenType[][] leftTokens;
    private final TokenType[][] rightTokens;

    private final DiffRange2[] hunks;

    private final List[] blocks;

    @Nullable
    final Object[][] leftAnnotations;
    @Nullable
    final Object[][] rightAnnotations;

    @Nullable
    private final String leftSeparator;
    @Nullable
    private final String rightSeparator;

    @NotNull
    private final LanguageDefinition options;

    /**
     * Builds a MergeDiff from the left and right lines and the diff hunks between them.
     *
     * @param leftLines left file lines
     * @param rightLines right file lines
     * @param leftTokens tokens for each left line
     * @param rightTokens tokens for each right line
     * @param hunks diff hunks (may be null)
     * @param leftBlocks inner blocks for each left line
     * @param rightBlocks inner blocks for each right line
     * @param options options of the merged model
     * @param metadata annotations for lines
     *
     * @return merged diff
     */
    public static MergeDiff create(@NotNull TextLines leftLines, @NotNull TextLines rightLines, @NotNull TokenType[][] leftTokens, @NotNull TokenType[][] rightTokens, @Nullable List hunks, @NotNull List[] leftBlocks, @NotNull List[] rightBlocks, @NotNull LanguageDefinition options, @NotNull FileMetadata metadata) {
        Check.assertTrue(leftLines.getLineCount() >= 1 && !LineEndingType.hasLineEnding(leftLines.getLine(leftLines.getLineCount() - 1)));
        Check.assertTrue(rightLines.getLineCount() >= 1 && !LineEndingType.hasLineEnding(rightLines.getLine(rightLines.getLineCount() - 1)));
        Check.assertTrue(leftLines.getLineCount() == leftTokens.length);
        Check.assertTrue(leftLines.getLineCount() == leftBlocks.length);
        Check.assertTrue(rightLines.getLineCount() == rightTokens.length);
        Check.assertTrue(rightLines.getLineCount() == rightBlocks.length);

        int lastLeftIndex = leftLines.getLineCount() - 1;
        boolean lastLeftEmpty = leftLines.getLine(lastLeftIndex).isEmpty();
        int lastRightIndex = rightLines.getLineCount() - 1;
        boolean lastRightEmpty = rightLines.getLine(lastRightIndex).isEmpty();
        String leftSeparator = EolChecker.detectSeparator(leftLines);
        String rightSeparator = EolChecker.detectSeparator(rightLines);
        String leftEol = leftSeparator != null ? leftSeparator : "\n";
        String rightEol = rightSeparator != null ? rightSeparator : "\n";
        List<LineOrigin> kinds = new ArrayList<>();
        List<String> leftTexts = new ArrayList<>(leftLines.getLineCount());
        List<String> rightTexts = new ArrayList<>(rightLines.getLineCount());
        List<String> unifiedTexts = new ArrayList<>(rightLines.getLineCount());
        List<Integer> leftIndices = new ArrayList<>();
        List<Integer> rightIndices = new ArrayList<>();
        List<Integer> commonIndices = new ArrayList<>();
        List<Integer> leftNumbers = new ArrayList<>();
        List<Integer> rightNumbers = new ArrayList<>();
        List<DiffRange2> unifiedHunks = new ArrayList<>(rightLines.getLineCount());
        List<List> unifiedBlocks = new ArrayList<>();
        List<TokenType[]> unifiedLeftTokens = new ArrayList<>();
        List<TokenType[]> unifiedRightTokens = new ArrayList<>();
        // the last left line is left out of the unified view
        boolean hasBlankUniqueLine = false;
        // the last right line is not counted by the unified view
        boolean skipLastRightLine = false;
        if (hunks != null) {
            int lastLeftOffset = -1;
            int lastRightOffset = -1;
            int i = 0;
            int j = 0;
            int u = 0;
            for (DiffRange2 hunk : (List<DiffRange2>) hunks) {
                int leftStart = hunk.getLeftStart();
                int leftEnd = hunk.getLeftEnd();
                int rightStart = hunk.getRightStart();
                int rightEnd = hunk.getRightEnd();
                int k = 0;
                int l = lastRightOffset + 1;

                for (int p = lastLeftOffset + 1; l < rightStart; ++p) {
                    Check.assertTrue(p < leftStart);
                    commonIndices.add(u);
                    leftIndices.add(u);
                    rightIndices.add(u);
                    ++u;
                    kinds.add(LineOrigin.common);
                    String leftLine = leftLines.getLine(p);
                    String rightLine = rightLines.getLine(l);
                    leftTexts.add(leftLine);
                    rightTexts.add(rightLine);
                    unifiedTexts.add(checkLine(rightLine, true));
                    if (leftBlocks[i] != null || rightBlocks[j] != null) {
                        throw new NamedException("inner-blocks-null-1;leftIndex=" + i + ";rightIndex=" + j + ";leftSize=" + leftLines.getLineCount() + ";rightSize=" + rightLines.getLineCount() + ";lastLeftTo=" + lastLeftOffset + ";lastRightTo=" + lastRightOffset);
                    }
                    unifiedHunks.add(null);
                    unifiedBlocks.add(null);
                    unifiedLeftTokens.add(leftTokens[p]);
                    unifiedRightTokens.add(rightTokens[l]);
                    leftNumbers.add(i++);
                    rightNumbers.add(j++);
                    ++l;
                }

                if (lastLeftEmpty && lastRightEmpty) {
                    k = 1;
                }

                for (int p = leftStart; p <= leftEnd; ++p) {
                    boolean lastLeft = p == lastLeftIndex;
                    leftIndices.add(u);
                    if (!lastLeft || k == 0) {
                        commonIndices.add(u);
                    } else {
                        hasBlankUniqueLine = true;
                    }

                    ++u;
                    kinds.add(LineOrigin.left);
                    String text = leftLines.getLine(p);
                    leftTexts.add(text);
                    rightTexts.add(text);
                    unifiedTexts.add(withSeparator(text, lastLeft && rightStart > lastRightIndex, leftEol));
                    unifiedHunks.add(hunk);
                    unifiedBlocks.add(leftBlocks[p]);
                    TokenType[] tokens = leftTokens[p];
                    unifiedLeftTokens.add(tokens);
                    unifiedRightTokens.add(tokens);
                    leftNumbers.add(i++);
                    rightNumbers.add(-1);
                }

                boolean hasUniqueLines = k == 0 || commonIndices.size() <= 0 || LineEndingType.hasLineEnding(unifiedTexts.get(commonIndices.get(commonIndices.size() - 1)));
                skipLastRightLine = !hasUniqueLines;

                for (int p = rightStart; p <= rightEnd; ++p) {
                    boolean lastRight = p == lastRightIndex;
                    rightIndices.add(u);
                    if (p < lastRightIndex || hasUniqueLines) {
                        commonIndices.add(u);
                    }

                    ++u;
                    kinds.add(LineOrigin.right);
                    String text = rightLines.getLine(p);
                    leftTexts.add(text);
                    rightTexts.add(text);
                    unifiedTexts.add(withSeparator(text, lastRight && leftEnd >= lastLeftIndex, rightEol));
                    unifiedHunks.add(hunk);
                    unifiedBlocks.add(rightBlocks[p]);
                    TokenType[] tokens = rightTokens[p];
                    unifiedLeftTokens.add(tokens);
                    unifiedRightTokens.add(tokens);
                    leftNumbers.add(-1);
                    rightNumbers.add(j++);
                }

                lastLeftOffset = leftEnd;
                lastRightOffset = rightEnd;
            }

            while (i <= lastLeftIndex && j <= lastRightIndex) {
                leftIndices.add(u);
                rightIndices.add(u);
                commonIndices.add(u);
                ++u;
                kinds.add(LineOrigin.common);
                String leftLine = leftLines.getLine(i);
                String rightLine = rightLines.getLine(j);
                if (leftBlocks[i] != null || rightBlocks[j] != null) {
                    throw new NamedException("inner-blocks-null-2;leftIndex=" + i + ";rightIndex=" + j + ";leftSize=" + leftLines.getLineCount() + ";rightSize=" + rightLines.getLineCount() + ";lastLeftTo=" + lastLeftOffset + ";lastRightTo=" + lastRightOffset);
                }

                leftTexts.add(leftLine);
                rightTexts.add(rightLine);
                unifiedTexts.add(checkLine(rightLine, j < rightLines.getLineCount() - 1));
                unifiedLeftTokens.add(leftTokens[i]);
                unifiedRightTokens.add(rightTokens[j]);
                leftNumbers.add(i++);
                rightNumbers.add(j++);
                unifiedHunks.add(null);
                unifiedBlocks.add(null);
            }
        } else {
            int u = 0;
            boolean rightIsOneLine = rightLines.getLineCount() < 2 && lastRightEmpty;

            for (int i = 0; i < leftLines.getLineCount(); ++i) {
                String text = leftLines.getLine(i);
                boolean lastLeft = i == lastLeftIndex;
                leftIndices.add(u);
                if (!lastLeft || !lastLeftEmpty || rightIsOneLine) {
                    commonIndices.add(u);
                } else {
                    hasBlankUniqueLine = true;
                }

                ++u;
                kinds.add(LineOrigin.left);
                leftTexts.add(text);
                rightTexts.add(text);
                unifiedTexts.add(withSeparator(text, lastLeft && rightIsOneLine, leftEol));
                TokenType[] tokens = leftTokens[i];
                unifiedLeftTokens.add(tokens);
                unifiedRightTokens.add(tokens);
                leftNumbers.add(i);
                rightNumbers.add(-1);
                unifiedBlocks.add(null);
            }

            boolean hasUniqueLines = !rightIsOneLine || !lastRightEmpty || commonIndices.size() <= 0 || LineEndingType.hasLineEnding(unifiedTexts.get(commonIndices.get(commonIndices.size() - 1)));
            skipLastRightLine = !hasUniqueLines;

            for (int i = 0; i < rightLines.getLineCount(); ++i) {
                String text = rightLines.getLine(i);
                rightIndices.add(u);
                if (i < lastRightIndex || hasUniqueLines) {
                    commonIndices.add(u);
                }

                ++u;
                kinds.add(LineOrigin.right);
                leftTexts.add(text);
                rightTexts.add(text);
                unifiedTexts.add(checkLine(text, i < rightLines.getLineCount() - 1));
                TokenType[] tokens = rightTokens[i];
                unifiedLeftTokens.add(tokens);
                unifiedRightTokens.add(tokens);
                rightNumbers.add(i);
                leftNumbers.add(-1);
                unifiedBlocks.add(null);
            }
        }

        byte[] kindCodes = new byte[kinds.size()];

        for (int i = 0; i < kinds.size(); ++i) {
            kindCodes[i] = kinds.get(i).code;
        }

        checkSeparators(commonIndices, unifiedTexts, leftIndices.size(), rightIndices.size());
        int finalLeftCount = leftIndices.size() - (hasBlankUniqueLine ? 1 : 0);
        int finalRightCount = rightIndices.size() - (skipLastRightLine ? 1 : 0);
        int[] leftIndicesArr = toIndexArray(leftIndices);
        int[] rightIndicesArr = toIndexArray(rightIndices);
        Object[][] leftAnnotations = buildAnnotations(metadata.getProperties(), leftIndicesArr, kinds.size(), metadata.getLabelSupplier());
        Object[][] rightAnnotations = buildAnnotations(metadata.getAttributes(), rightIndicesArr, kinds.size(), metadata.getLabelSupplier());
        return new MergeDiff(leftIndicesArr, rightIndicesArr, toIndexArray(commonIndices), finalLeftCount, finalRightCount, kindCodes, leftTexts.toArray(n -> new String[n]), rightTexts.toArray(n -> new String[n]), unifiedTexts.toArray(n -> new String[n]), leftNumbers.stream().mapToInt(Integer::intValue).toArray(), rightNumbers.stream().mapToInt(Integer::intValue).toArray(), unifiedLeftTokens.toArray(n -> new TokenType[n][]), unifiedRightTokens.toArray(n -> new TokenType[n][]), unifiedHunks.toArray(n -> new DiffRange2[n]), unifiedBlocks.toArray(n -> new List[n]), leftAnnotations, rightAnnotations, leftSeparator, rightSeparator, options);
    }

    private MergeDiff(int[] leftIndices, int[] rightIndices, int[] commonIndices, int leftLineCount, int rightLineCount, byte[] kinds, String[] leftTexts, String[] rightTexts, String[] unifiedTexts, int[] leftNumbers, int[] rightNumbers, TokenType[][] leftTokens, TokenType[][] rightTokens, DiffRange2[] hunks, List[] blocks, @Nullable Object[][] leftAnnotations, @Nullable Object[][] rightAnnotations, @Nullable String leftEol, @Nullable String rightEol, @NotNull LanguageDefinition options) {
        Check.assertTrue(leftIndices.length <= kinds.length);
        Check.assertTrue(rightIndices.length <= kinds.length);
        Check.assertTrue(commonIndices.length <= kinds.length);
        Check.assertTrue(kinds.length == leftTexts.length);
        Check.assertTrue(kinds.length == rightTexts.length);
        Check.assertTrue(kinds.length == leftNumbers.length);
        Check.assertTrue(kinds.length == rightNumbers.length);
        Check.assertTrue(kinds.length == leftTokens.length);
        Check.assertTrue(kinds.length == rightTokens.length);
        Check.assertTrue(kinds.length == blocks.length);
        Check.assertTrue(leftAnnotations == null || kinds.length == leftAnnotations.length);
        Check.assertTrue(rightAnnotations == null || kinds.length == rightAnnotations.length);
        checkLengths(rightTexts, rightTokens);
        checkLengths(leftTexts, leftTokens);
        this.leftIndices = leftIndices;
        this.rightIndices = rightIndices;
        this.commonIndices = commonIndices;
        this.leftLineCount = leftLineCount;
        this.rightLineCount = rightLineCount;
        this.kinds = kinds;
        this.leftTexts = leftTexts;
        this.rightTexts = rightTexts;
        this.unifiedTexts = unifiedTexts;
        this.leftNumbers = leftNumbers;
        this.rightNumbers = rightNumbers;
        this.leftTokens = leftTokens;
        this.rightTokens = rightTokens;
        this.hunks = hunks;
        this.blocks = blocks;
        this.leftAnnotations = leftAnnotations;
        this.rightAnnotations = rightAnnotations;
        this.leftSeparator = leftEol;
        this.rightSeparator = rightEol;
        this.options = options;
    }

    /**
     * Total number of entries in the merged view (sum of left, right and common
     * lines, where common lines appear once).
     *
     * @return entries count
     */
    public int size() {
        return this.kinds.length;
    }

    /**
     * Number of lines of the left or the right file.
     *
     * @param side which side, left or right
     *
     * @return number of lines of that side
     */
    public int countLines(@NotNull Side side) {
        return side.isLeft() ? this.leftIndices.length : this.rightIndices.length;
    }

    /**
     * Line number on the given side of an entry.
     *
     * @param index entry index
     * @param side  which side to query
     *
     * @return line number on the specified side, or -1
     */
    public int lineNumber(int index, @NotNull Side side) {
        int[] values = side.isLeft() ? this.leftNumbers : this.rightNumbers;
        return values[index];
    }

    /**
     * Inner blocks of an entry.
     *
     * @param index entry index
     *
     * @return diff blocks, may be null
     */
    public List blockAt(int index) {
        return this.blocks[index];
    }

    /**
     * Annotations for a merged line.
     *
     * @param index entry index
     * @param side  which side
     *
     * @return annotations or empty, never null
     */
    @NotNull
    public Object[] annotations(int index, @NotNull Side side) {
        Object[][] annotations = side.isLeft() ? this.leftAnnotations : this.rightAnnotations;
        Object[] result = annotations != null ? annotations[index] : null;
        if (result == null) {
            result = EMPTY_ARRAY;
        }

        return result;
    }

    public TokenType[] tokensAt(int index, boolean left) {
        return left ? this.leftTokens[index] : this.rightTokens[index];
    }

    /**
     * Entry index of a line of the given side.
     *
     * @param index line index within the side
     * @param side  which side to query
     *
     * @return entry index of that line
     */
    public int indexAt(int index, @NotNull Side side) {
        int[] indices = side.isLeft() ? this.leftIndices : this.rightIndices;
        return indices[index];
    }

    /**
     * Entry index of a line of the unified view.
     *
     * @param index line index within the unified view
     *
     * @return entry index of that line
     */
    public int commonIndex(int index) {
        return this.commonIndices[index];
    }

    /**
     * Finds the line of a side that shows the given entry.
     *
     * @param lineOffset entry index
     * @param side       which side to search
     * @param forward    whether to prefer the following line if there is no exact match
     *
     * @return line index within the specified side
     */
    public int findLine(int lineOffset, @NotNull Side side, boolean forward) {
        int[] indices = side.isLeft() ? this.leftIndices : this.rightIndices;
        return locate(indices, lineOffset, forward);
    }

    /**
     * Finds the line of the unified view that shows the given entry.
     *
     * @param lineOffset entry index
     * @param forward    whether to prefer the following line if there is no exact match
     *
     * @return line index within the unified view
     */
    public int findCommonLine(int lineOffset, boolean forward) {
        return locate(this.commonIndices, lineOffset, forward);
    }

    /**
     * Texts of the lines of the given side.
     *
     * @param side which side
     *
     * @return text lines of that side, including line separators
     */
    public List textsFor(@NotNull Side side) {
        String[] texts = side.isLeft() ? this.leftTexts : this.rightTexts;
        int[] indices = side.isLeft() ? this.leftIndices : this.rightIndices;
        return this.pick(texts, indices);
    }

    /**
     * View on the lines of the given side.
     *
     * @param side which side
     *
     * @return view on that side
     */
    public LineView viewFor(@NotNull Side side) {
        return (LineView) (side.isLeft() ? new LeftLineView(this) : new RightLineView(this));
    }

    /**
     * View over the combined merge model.
     *
     * @return unified view
     */
    public LineView unifiedView() {
        return new UnifiedLineView(this);
    }

    @NotNull
    public LanguageDefinition getOptions() {
        return this.options;
    }

    private List pick(String[] texts, int[] indices) {
        List<String> out = new ArrayList<>();
        for (int index : indices) {
            out.add(texts[index]);
        }

        return out;
    }

    private static String withSeparator(String text, boolean lastLine, String separator) {
        boolean hasSep = LineEndingType.hasLineEnding(text);
        if (!lastLine) {
            return hasSep ? text : text + separator;
        } else {
            return hasSep ? text.substring(0, text.length() - ((String) Check.requireNonNull(LineEndingType.findTrailingSeparator(text))).length()) : text;
        }
    }

    private static String checkLine(String text, boolean separatorExpected) {
        Check.assertTrue(LineEndingType.hasLineEnding(text) == separatorExpected);
        return text;
    }

    private static void checkLengths(String[] texts, TokenType[][] tokens) {
        for (int i = 0; i < texts.length; ++i) {
            Check.assertTrue(texts[i].length() == tokens[i].length);
        }

    }

    @Nullable
    private static Object[][] buildAnnotations(Map map, int[] positions, int length, @NotNull Supplier supplier) {
        if (map.isEmpty()) {
            return null;
        } else {
            try {
                Object[][] result = new Object[length][];
                for (Integer key : (Set<Integer>) map.keySet()) {
                    result[positions[key]] = ((List) map.get(key)).toArray(n -> new Object[n]);
                }

                return result;
            } catch (ArrayIndexOutOfBoundsException e) {
                String code = ".2, " + e.getMessage();
                throw new NamedException(code, code + "\n" + (String) supplier.get());
            }
        }
    }

    private static int[] toIndexArray(List<Integer> list) {
        int[] array = list.stream().mapToInt(Integer::intValue).toArray();

        for (int i = 1; i < array.length; ++i) {
            Check.assertTrue(array[i - 1] < array[i]);
        }

        return array;
    }

    private static int locate(int[] indices, int offset, boolean forward) {
        int pos = Arrays.binarySearch(indices, offset);
        if (pos < 0) {
            pos = Math.max(0, -(pos + 1) - (forward ? 0 : 1));
        }

        return Math.max(0, Math.min(pos, indices.length - 1));
    }

    private static void checkSeparators(List lineIndex, List texts, int leftSize, int rightSize) {
        for (int i = 0; i < lineIndex.size(); ++i) {
            String text = (String) texts.get((Integer) lineIndex.get(i));
            boolean last = i < lineIndex.size() - 1;
            if (last != LineEndingType.hasLineEnding(text)) {
                throw new NamedException("unified-line-separator.2;i=" + i + ";size=" + lineIndex.size() + ";leftSize=" + leftSize + ";rightSize=" + rightSize);
            }
        }

    }
}
