/*
 * Base for date columns. Subclasses give a node's time in milliseconds, and toDate turns it into a
 * Date for the base class, or null when no time is known.
 */
package nortania;

import java.util.Date;

abstract class TimeColumn extends DataPropertyBase {

  protected abstract Long timeMillis(FileNode node);

  protected TimeColumn(String string, DateFormatFactory dateFormatFactory) {

    super(string, dateFormatFactory);
  }

  protected Date timeOf(FileNode node) {

    Long millis = timeMillis(node);

    // A value of 0 gives the epoch Date, and null stays null.
    return millis != null ? new Date(millis.longValue()) : null;
  }

  @Override
  protected Date toDate(Object node) {

    return timeOf((FileNode)node);
  }
}
