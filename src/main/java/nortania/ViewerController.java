/*
 * Navigation contract the viewer drives: start and stop tracking; move by lines, by pages, to
 * either end or to a ratio; report the position; and rescale.
 */
package nortania;

public interface ViewerController {
    void startTracking(ViewportState executor, TextViewer viewer, long position, Runnable task);
    void stop();

    void moveBy(int move);
    void moveByPages(int pages);
    void moveToStart();
    void moveToEnd();
    void moveToRatio(int ratio, int denominator);

    long getPosition();

    void setScale(double n2, double n3);
}
