/*
 * A callback that receives one rectangle as start and end coordinates on two axes.
 */
package nortania;

public interface RegionConsumer {
    void accept (int startX, int startY, int endX, int endY);
}
