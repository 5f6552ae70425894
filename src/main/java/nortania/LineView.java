package nortania;

import org.jetbrains.annotations.NotNull;

public interface LineView {
    /**
     * @return number of lines in this view
     */
    int lineCount();

    /**
     * @return number of left lines counted by this view
     */
    int leftCount();

    /**
     * @return number of right lines counted by this view
     */
    int rightCount();

    int leftLineNumber(int index);

    int rightLineNumber(int index);

    int sourceIndex(int index);

    String text(int index);

    @NotNull
    Object[] annotations(int index);
}
