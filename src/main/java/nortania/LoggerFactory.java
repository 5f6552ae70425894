/*
 * Supplies the Logger for a category name.
 */
package nortania;

public interface LoggerFactory
{
    Logger getLogger(String category);
}
