/*
 * Checked exception for configuration errors, either bare or wrapping a cause.
 */
package nortania;

public class ConfigException extends Exception
{
  public ConfigException()
  {
  }

  public ConfigException(Exception cause)
  {
    super(cause);
  }
}
