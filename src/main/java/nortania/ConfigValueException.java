/*
 * Subtype of ConfigException that adds nothing and has only the implicit no-argument constructor.
 */
package nortania;

public class ConfigValueException extends ConfigException
{
}
