/*
 * Final panel that only passes its processing context up to ForwardingSink.
 */
package nortania;

public final class DefaultPanel extends ForwardingSink {

  public DefaultPanel(ProcessingContext context) {
    super(context);
  }

}
