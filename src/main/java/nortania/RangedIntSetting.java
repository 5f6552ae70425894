/*
 * Resolves the int by reading each name in propertyNames through SystemProperties, with min and
 * max coming from setProperty. The outcome is cached through the base class, so later reads skip
 * the lookup.
 */
package nortania;

import java.util.List;

/** This class implements a setting that holds an int value within a min/max range. */
public abstract class RangedIntSetting extends Setting {
    private int value;
    private int minValue;
    private int maxValue;

    protected RangedIntSetting() {
        super(ConfigOption.class);
    }

    @Override
    protected void setValue(Object value) {
        // A value that is not an Integer causes a ClassCastException.
        this.value = (Integer)value;
    }

    @Override
    protected void setProperty(String name, Object value) {
        if (name.equals("min")) {
            // Property names other than min and max are ignored.
            minValue = (Integer)value;
        }
        else if (name.equals("max")) {
            maxValue = (Integer)value;
        }
    }

    /**
     * @return int value. Never returns null.
     */
    public int getValue() {
        // The value set through setValue serves as the fallback when the property lookup yields
        // null.
        return getValue(value);
    }

    public int getValue(int defaultValue) {
        Integer result;

        if (hasCachedValue()) {
            result = (Integer)getCachedValue();
        }
        else {
            result = null;

            // Each call receives the result of the previous name as its fallback, so the names are
            // combined in list order.
            for (String name : (List<String>)propertyNames) {
                result = SystemProperties.parseInt(
                    SystemProperties.getProperty(name, null),
                    minValue,
                    maxValue,
                    result);
            }

            // The caller's default is not cached; it is applied only at the return below, so
            // different defaults can share one cached lookup.
            setCachedValue(result);
        }

        return (result != null) ? result  : defaultValue;
    }

} // RangedIntSetting
