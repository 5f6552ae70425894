/*
 * Holds string configuration values plus two file references. Typed getters parse the stored text
 * on demand. A missing value gives null or the caller's default, and text that does not parse
 * gives a ConfigException without a cause. Values and files are set only through package-private
 * methods.
 */
package nortania;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import com.miratra.io.BaseEncodedNumber;

public final class Settings
{
  /**
   * Expects year-month-day text with four, two and two digits.
   */
  private static final DateFormat DATE_FORMAT = DateUtils.wrapFormat(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH));
  private final Map values = new HashMap();
  private BaseEncodedNumber primaryFile;
  private BaseEncodedNumber secondaryFile;

  public static Date parseDate(String s, boolean inclusive)
                        throws ParseException
  {
    // ParseException is passed to the caller here. getDate converts it to ConfigException.
    Date d = DATE_FORMAT.parse(s);
    // an inclusive date extends to 23:59 of that day
    return new Date(d.getTime() + (inclusive ? 86340000L : 0L));
  }

  public Settings()
  {
  }

  public BaseEncodedNumber getPrimaryFile()
  {
    return primaryFile;
  }

  void setPrimaryFile(BaseEncodedNumber file)
  {
    primaryFile = file;
  }

  public BaseEncodedNumber getSecondaryFile()
  {
    return secondaryFile;
  }

  void setSecondaryFile(BaseEncodedNumber file)
  {
    secondaryFile = file;
  }

  @Nullable
  public String getString(String key)
  {
    // The raw value passes through TextUtil.trimToNull. Each getter below treats a null result as
    // missing.
    String value = (String) values.get(key);
    return TextUtil.trimToNull(value);
  }

  public String getRequiredString(String key)
                           throws ConfigException
  {
    String value = getString(key);
    // A missing key and one whose value trims to null are handled the same way.
    if (value == null)
      throw new ConfigException();
    else
      return value;
  }

  public boolean getBoolean(String key, boolean def)
                     throws ConfigException
  {
    String value = getString(key);
    if (value == null)
      return def;
    // Matching ignores case, so "TRUE" is accepted. Any other word, such as "yes", throws.
    value = value.toLowerCase();
    if (value.equals("true"))
      return true;
    if (value.equals("false"))
      return false;
    else
      throw new ConfigException();
  }

  @Nullable
  public Date getDate(String key, boolean inclusive)
    throws ConfigException
  {
    String value = getString(key);
    if (value == null)
      return null;
    try {
      return parseDate(value, inclusive);
    } catch (ParseException ex) {
      throw new ConfigException();
    }
  }

  @Nullable
  public Date getInstant(String key)
    throws ConfigException
  {
    String value = getString(key);
    if (value == null)
      return null;
    try {
      // Accepts ISO-8601 instant text and converts it to a Date through epoch milliseconds.
      return new Date(Instant.parse(value).toEpochMilli());
    } catch (DateTimeParseException ex) {
      throw new ConfigException();
    }
  }

  @Nullable
  public Integer getInteger(String key, @Nullable Integer def)
    throws ConfigException
  {
    String value = getString(key);
    if (value == null)
      return def;
    try {
      // Decimal only. Out-of-range input such as "2147483648" throws NumberFormatException, which
      // becomes ConfigException.
      return Integer.valueOf(value);
    } catch (NumberFormatException ex) {
      throw new ConfigException();
    }
  }

  void put(String key, String value)
  {
    values.put(key, value);
  }
}
