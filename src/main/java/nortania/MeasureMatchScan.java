/*
 * Scan that reads to the end and leaves in its FindTask the start and text length of the last line
 * it read.
 */
package nortania;

class MeasureMatchScan extends LineScanner {
    final FindTask task;

    MeasureMatchScan(FindTask task, ByteSourceFactory input, TextEncoding document) {
        super(input, document);
        this.task = task;
    }

    @Override
    protected boolean onLine(long start, long end) {
        task.foundStart = start;
        task.foundLength = getLineText().length();
        return true;
    }
}
