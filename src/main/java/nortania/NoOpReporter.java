/*
 * Progress reporter that discards all text and progress updates.
 */
package nortania;

class NoOpReporter implements ProgressReporter {
  @Override
  public void setText( String text ) {
  }

  @Override
  public void setProgress( long worked, long total ) {
  }
}
