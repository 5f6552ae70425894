package nortania;

class ForwardSearch extends DiagonalSearch {

    public ForwardSearch (int n, int m) {
        super (new DiagonalValues (n + m));
    }

    @Override
    protected int initialPosition (DiagonalValues J, int k, int d) {
        if (k != -d && (k == d || J.get (k - 1) >= J.get (k + 1))) {
            // Take the k-line with the larger a-coordinate, which is the k-1 line.
            return J.get (k - 1) + 1;
        }

        // Take the k-line with the larger a-coordinate, which is the k+1 line.
        return J.get (k + 1);
    }

    @Override
    protected int followSnake (Sequence seq, int i, int j) {
        while (i < seq.lengthA () && j < seq.lengthB () && seq.elementsEqual (i + 1, j + 1)) {
            ++i;
            ++j;
        }

        return i;
    }

    @Override
    protected final void initValues (Sequence seq, DiagonalValues J) {
        J.set (1, 0);
    }

    @Override
    public int progress (int k) {
        return getX (k) + getY (k);
    }
}
