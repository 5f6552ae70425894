package nortania;

/**
 * StringDiff splits two strings into a common prefix, the differing middle parts and a common suffix
 * and reports these parts to a callback.
 */
public class StringDiff
{
    /**
     * @param set1            first string
     * @param set2            second string
     * @param dest            diff processing callback
     * @param set1Should_only whether the roles of the differing parts are swapped
     * @return false if both strings are equal or if, without swapping, only the second string has a differing part
     */
    public static boolean diffInto(String set1, String set2, DiffCallback dest, boolean set1Should_only)
    {
        if (set1.equals(set2)) {
            dest.appendCommon(set1);
            return false;
        }
        int len1 = set1.length();
        int len2 = set2.length();
        int minLen = Math.min(len1, len2);
        int commonPrefix = TextUtil.commonPrefixLength(set1, set2);
        int commonSuffix = TextUtil.commonSuffixLength(set1, set2);
        int match = commonPrefix + commonSuffix;

        final boolean expectedHasLongerPart;
        if (match > minLen) {
            // prefix and suffix overlap
            int overlapping = match - minLen;
            commonSuffix -= overlapping;
            if (commonSuffix > 0) {
                if (len1 > len2) {
                    expectedHasLongerPart = true;
                } else {
                    expectedHasLongerPart = false;
                }
                // move the boundary back over lowercase letters to a preceding uppercase letter
                String extra = expectedHasLongerPart ? set1 : set2;
                for (int p = 0; p <= overlapping; p ++) {
                    char c = extra.charAt(extra.length() - commonSuffix - p);
                    if (isUpperAscii(c)) {
                        if (p > 0) {
                            commonPrefix -= p;
                            commonSuffix += p;
                        }
                        break;
                    } else if (isLowerAscii(c)) {
                        // continue
                    } else {
                        break;
                    }
                }
            }
        }

        boolean result = true;
        if (commonPrefix > 0) {
            dest.appendCommon(set1.substring(0, commonPrefix));
        }
        String setPart1 = set1.substring(commonPrefix, len1 - commonSuffix);
        String setPart2 = set2.substring(commonPrefix, len2 - commonSuffix);
        final String primaryDiff;
        final String secondaryDiff;
        if (setPart1.length() > 0) {
            primaryDiff = set1Should_only ? setPart2 : setPart1;
            secondaryDiff = set1Should_only ? setPart1 : setPart2;
            if (secondaryDiff.length() > 0) {
                dest.appendChanged(primaryDiff);
            } else {
                dest.appendRemoved(primaryDiff);
            }
        } else if (set1Should_only) {
            primaryDiff = setPart2;
            dest.appendRemoved(primaryDiff);
        } else {
            result = false;
            primaryDiff = setPart2;
            dest.appendAdded(primaryDiff);
        }

        if (commonSuffix > 0) {
            dest.appendCommon(set1.substring(len1 - commonSuffix, len1));
        }
        return result;
    }

    private static boolean isUpperAscii(char c)
    {
        return 'A' <= c && c <= 'Z';
    }

    private static boolean isLowerAscii(char c)
    {
        return c >= 'a' && 'z' >= c;
    }
}
