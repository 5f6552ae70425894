package nortania;

class DiffEngine {

    /**
     * The maximum approximate Levenshtein distance. If the search needs to go beyond this distance, the search will stop.
     */
    private final int maxDepth;
    private final CancelCheck cancellation;

    private final ForwardSearch forwardSearch;
    private final ReverseSearch reverseSearch;

    private final Region2 region;

    public DiffEngine (int maxLengthA, int maxLengthB, int maxDepth, CancelCheck cancellation) {
        this.maxDepth = maxDepth;
        this.cancellation = cancellation;
        this.forwardSearch = new ForwardSearch (maxLengthA, maxLengthB);
        this.reverseSearch = new ReverseSearch (maxLengthA, maxLengthB);
        this.region = new Region2 ();
    }

    public Region2 getRegion () {
        return this.region;
    }

    public int computeDistance (Sequence seq) {
        this.region.reset ();

        this.forwardSearch.prepare (seq);
        this.reverseSearch.prepare (seq);

        final int N = seq.lengthA ();
        final int M = seq.lengthB ();
        final int dh = N - M;

        // The approximate Levenshtein distance.
        int score;

        // Calculate the maximum distance we have to look for. This is calculated as half of the sum of both sequence lengths,
        // rounded up.
        final int maxd = (int) Math.ceil ((double) (seq.lengthA () + seq.lengthB ()) / 2.0D);

        for (int d = 0; d <= maxd; ++d) {
            // These four variables represent the smallest and largest k-lines that are reached during
            // the forward and reverse search in this iteration of d.
            int leftForwardBorder = Integer.MAX_VALUE, rightForwardBorder = Integer.MIN_VALUE;
            int leftReverseBorder = Integer.MAX_VALUE, rightReverseBorder = Integer.MIN_VALUE;

            // k represents the k-line of the search.
            int k;

            // Initialize the k-line of the forward search.
            k = dh >= 0 ? d : -d;

            while (dh >= 0 ? k >= -d : k <= d) {
                leftForwardBorder = Math.min (leftForwardBorder, k);
                rightForwardBorder = Math.max (rightForwardBorder, k);

                this.cancellation.checkCancelled ();

                this.forwardSearch.extend (seq, d, k);

                if (withinWindow (dh, k, d) && overlapsReverse (k)) {
                    // Projected distance is d - 1 because it is optimistic.
                    // Conversion to real distance is 2*(d - 1) + 1.
                    recordSnake (this.region, this.forwardSearch, k);
                    return 2 * d - 1;
                }

                if (!(this.forwardSearch.getY (k) <= M && this.forwardSearch.getX (k) <= N)) {
                    // The line has run past the end of a sequence.
                    break;
                }

                // Move on to the next k-line.
                k += dh >= 0 ? -2 : 2;
            }

            // Initialize the k-line of the reverse search.
            k = (dh >= 0 ? -d : d) + dh;

            while (dh >= 0 ? k <= d + dh : k >= -d + dh) {
                leftReverseBorder = Math.min (leftReverseBorder, k);
                rightReverseBorder = Math.max (rightReverseBorder, k);

                this.cancellation.checkCancelled ();

                this.reverseSearch.extend (seq, d, k);
                if (inRange (k, d) && overlapsReverse (k)) {
                    recordSnake (this.region, this.reverseSearch, k);
                    return 2 * d;
                }

                if (!(this.reverseSearch.getY (k) >= 0 && this.reverseSearch.getX (k) >= 0)) {
                    // The line has run past the start of a sequence.
                    break;
                }

                k += dh >= 0 ? 2 : -2;
            }

            // Keep searching until the maximum depth is reached.
            if (d < this.maxDepth) continue;

            final int bestForwardSearchStartNdx = bestDiagonal (leftForwardBorder, rightForwardBorder, dh >= 0 ? -1 : 1, this.forwardSearch);
            final int bestReverseSearchStartNdx = bestDiagonal (leftReverseBorder, rightReverseBorder, dh >= 0 ? 1 : -1, this.reverseSearch);

            // Depth limit reached: use the furthest-reaching diagonal of either search.
            if (this.forwardSearch.progress (bestForwardSearchStartNdx) > this.reverseSearch.progress (bestReverseSearchStartNdx)) {
                // Projected distance is d - 1 because it is optimistic.
                // Conversion to real distance is 2*(d - 1) + 1.
                score = 2 * d - 1;

                final int a = this.forwardSearch.getX (bestForwardSearchStartNdx);
                final int b = this.forwardSearch.getY (bestForwardSearchStartNdx);

                this.region.setRegion (a, b, a, b);
            } else {
                score = 2 * d;

                int a = this.reverseSearch.getX (bestReverseSearchStartNdx);
                int b = this.reverseSearch.getY (bestReverseSearchStartNdx);

                if (a < 0 || b < 0) {
                    // Trace back the tail as far as possible.
                    k = -d + dh;
                    this.reverseSearch.traceBack (seq, k, d + dh);
                    a = this.reverseSearch.getX (bestReverseSearchStartNdx);
                    b = this.reverseSearch.getY (bestReverseSearchStartNdx);
                }

                this.region.setRegion (a, b, a, b);
            }

            return score;
        }

        // Not expected to be reached: the search ends within maxd iterations.
        Checks.check (false);
        return 0;
    }

    private boolean overlapsReverse (int k) {
        // Overlapping (and successful conclusion of
        // the algorithm) happens when the a values
        // equal or pass each other.
        return this.forwardSearch.getX (k) >= this.reverseSearch.getX (k);
    }

    private static boolean withinWindow (int dh, int k, int d) {
        return k >= dh - (d - 1) && k <= dh + (d - 1);
    }

    private static boolean inRange (int k, int d) {
        return k >= -d && k <= d;
    }

    private static int bestDiagonal (int leftBorder, int rightBorder, int step, DiagonalSearch J) {
        int bestK = leftBorder;
        int bestA = 0;

        for (int k = step > 0 ? leftBorder : rightBorder; step > 0 ? k <= rightBorder : k >= leftBorder; k += step > 0 ? 2 : -2) {
            final int a = J.progress (k);

            if (a <= bestA) continue;

            bestK = k;
            bestA = a;
        }

        return bestK;
    }

    private static void recordSnake (Region2 snake, DiagonalSearch J, int k) {
        snake.setRegion (Math.min (J.getX (k), J.getSnakeX ()), Math.min (J.getY (k), J.getSnakeY ()), Math.max (J.getX (k), J.getSnakeX ()), Math.max (J.getY (k), J.getSnakeY ()));
    }
}
