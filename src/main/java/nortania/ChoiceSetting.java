package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** This class implements a setting that holds a String choice. */
public abstract class ChoiceSetting extends Setting {
  private String value;

  /**
   * Allowed values from the "options" descriptor property, or null if
   * any value is allowed.
   */
  private List allowedOptions;

  protected ChoiceSetting() {
    super(SettingDescriptor.class);
  }

  @Override
  protected void setValue(Object value) {
    this.value = (String)value;
  }

  @Override
  protected void setProperty(String name, Object value) {
    if (name.equals("options") && value instanceof String str && !TextUtil.isBlank(str)) {
      allowedOptions = TextUtil.split((String)value, ",", false);
    }
  }

  /**
   * @return String value. May return null, if the value is empty.
   */
  @Nullable
  public String getValue() {
    return getNullableValue(value);
  }

  /**
   * @return String value. Never returns null.
   */
  @NotNull
  public String getValueNotNull() {
    String result = getValue(value);

    return result;
  }

  /** @return Returns value for the passed default choice. Never returns null. */
  @NotNull
  public String getValue(String defChoice) {
    String result = TextUtil.nullToEmpty(selectValue(defChoice));

    return result;
  }

  @Nullable
  private String getNullableValue(String defValue) {
      return TextUtil.emptyToNull(selectValue(defValue));
  }
  
  @Nullable
  private String selectValue(String defValue) {
    String result;

    if (hasCachedValue()) {
      result = (String)getCachedValue();
    }
    else {
      result = null;

      for (String s : (List<String>)propertyNames) {
        result = SystemProperties.getProperty(s, result);
      }

      if (!(result == null || allowedOptions == null || allowedOptions.contains(result))) {
        Check.assertTrue(allowedOptions.size() > 0);

        result = null;
      }

      setCachedValue(result);
    }

    if (result == null) {
      result = defValue;
    }

    return result;
  }

} // ChoiceSetting
