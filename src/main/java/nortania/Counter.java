/*
 * Mutable int holder, zero by default, with increment, add and a raise-only setter.
 */
package nortania;

public final class Counter
{
    private int count;

    public Counter()
    {
    }

    public Counter(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int freq) {
        this.count = freq;
    }

    public void increment()
    {
        this.count++;
    }

    public void add(int i)
    {
        this.count += i;
    }

    /**
     * Only raises the count: setAtLeast(8) on 5 gives 8, while setAtLeast(3) keeps 5.
     */
    public void setAtLeast(int newValue)
    {
        count = Math.max(count, newValue);
    }
}
