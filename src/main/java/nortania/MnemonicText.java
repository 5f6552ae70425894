/*
 * Holds a label as plain text, an optional mnemonic character with its position, and a comment,
 * and converts them to and from the '&'-escaped form. parseText splits a string such as "Save
 * &As\tCtrl+S" into these parts. getDisplayText rebuilds the escaped string, doubling literal '&'
 * characters and marking the mnemonic. Both directions share appendEscaped.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class MnemonicText {

    /**
     * Doubles every '&' and marks no mnemonic, since index -1 never matches: "R&D" becomes "R&&D".
     */
    public static String escape(String text) {
        StringBuilder b = new StringBuilder();
        appendEscaped(text, -1, b);
        return b.toString();
    }

    @NotNull
    public String getText() {
        return text;
    }

    public void setText(@NotNull String text) {
        this.text = text;
    }

    public void setComment(@NotNull String comment) {
        this.comment = comment;
    }

    public char getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(char mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setMnemonicIndex(int mnemonicIndex) {
        this.mnemonicIndex = mnemonicIndex;
    }

    public String getDisplayText() {
        int idx = -1;
        if (mnemonic != 0) {
            char mnem = Character.toUpperCase(mnemonic);

            /*
             * If the stored index doesn't match, search for the mnemonic character
             */
            if (mnemonicIndex >= 0 && mnemonicIndex < text.length() &&
                    mnem == Character.toUpperCase(text.charAt(mnemonicIndex)))
            {
                idx = mnemonicIndex;
            } else {
                // Fallback to the first case-insensitive match: for text "Save As", mnemonic 'a'
                // and index -1 this finds index 1, giving "S&ave As"; if nothing matches, idx
                // stays -1 and no marker is written.
                for (int i = 0; i < text.length(); i++) {
                    if (Character.toUpperCase(text.charAt(i)) == mnem) {
                        idx = i;
                        break;
                    }
                }
            }
        }

        StringBuilder b = new StringBuilder();
        appendEscaped(text, idx, b);
        // A non-empty comment follows a tab, the same separator parseText splits on.
        if (comment.length() > 0) {
            b.append('\t').append(comment);
        }
        return b.toString();
    }

    public void parseText(@NotNull String _text) {
        // Separate the text and comment
        int idx;
        // Only the first tab separates; any later tabs stay inside the comment.
        if ((idx = _text.indexOf('\t')) >= 0) {
            comment = _text.substring(idx + 1);
            _text = _text.substring(0, idx);
        } else {
            comment = "";
        }

        // Reset first so that text without a marker leaves no stale mnemonic from an earlier
        // parse.
        mnemonic = 0;
        mnemonicIndex = -1;
        boolean mnem = false;
        StringBuilder b = new StringBuilder(_text.length());
        for (int i = 0; i < _text.length(); i++) {
            char ch = _text.charAt(i);
            // "&&" yields one literal '&', and a lone '&' marks the next character: "A&&B" becomes
            // "A&B" with no mnemonic. A trailing '&' is dropped, and with several markers the last
            // one wins.
            if (ch == '&') {
                if (!mnem) {
                    mnem = true;
                    continue;
                }
            } else if (mnem) {
                mnemonic = ch;
                // The index points into the unescaped text, which is the form getDisplayText
                // checks it against.
                mnemonicIndex = b.length();
            }
            mnem = false;
            b.append(ch);
        }
        text = b.toString();
    }

    /**
     * A literal '&' is doubled, and position idx additionally gets a single '&' before its
     * character.
     */
    private static void appendEscaped(String text, int idx, StringBuilder b) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                b.append('&');
            }
            if (i == idx) {
                b.append('&');
            }
            b.append(ch);
        }
    }

    private String text = "";
    private String comment = "";
    private char mnemonic;
    private int mnemonicIndex = -1;
}
