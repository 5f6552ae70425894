package nortania;

/**
 * A boolean option defined by a subclass annotated with {@link BooleanOptionAnnotation}; the value is read from
 * the system properties named by the key and alternates.
 */
public abstract class BooleanOption extends Setting {
  private boolean value;

  protected BooleanOption() {
    super(BooleanOptionAnnotation.class);
  }

  @Override
  protected void setValue(Object value) {
    this.value = (Boolean)value;
  }

  @Override
  protected void setProperty(String name, Object value) {
  }

  /**
   * @return the configured value or the descriptor's default
   */
  public boolean getValue() {
    return getValue(value);
  }

  /**
   * @return the configured value or the given default if none is configured
   */
  public boolean getValue(boolean defaultValue) {
    Boolean result;
    if (hasCachedValue()) {
      result = (Boolean)getCachedValue();
    } else {
      result = null;
      for (String name : propertyNames) {
        result = SystemProperties.parseBoolean(SystemProperties.getProperty(name, null), result);
      }
      setCachedValue(result);
    }
    return result != null ? result : defaultValue;
  }
}
