/*
 * Keeps the latest samples, up to the capacity, in a fixed array and averages them; once full,
 * each new sample drops the oldest.
 */
package nortania;

public final class MovingAverage
{
    private final double[] samples;
    private int filled;

    public MovingAverage(int capacity)
    {
        Check.assertTrue(capacity > 1);
        this.samples = new double[capacity];
    }

    public void add(double sample)
    {
        if (filled < samples.length)
            samples[filled ++] = sample;
        else
        {
            // With capacity 3 holding 1,2,3, adding 4 gives 2,3,4.
            System.arraycopy(samples, 1, samples, 0, samples.length - 1);
            samples[samples.length - 1] = sample;
        }
    }

    public double average()
    {
        double sum = 0;
        for (int i = 0; i < filled; i ++)
        {
            double sample = samples[i];
            sum += sample;
        }

        // Before any add, returns 0.0 instead of dividing by zero.
        return filled > 0 ? sum / filled : 0.0;
    }
}
