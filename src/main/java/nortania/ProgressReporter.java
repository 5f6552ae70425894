package nortania;

public interface ProgressReporter extends TextReporter {

  ProgressReporter NONE2 = new NoOpReporter();

  /**
   * Reports progress of a long operation.
   * @param worked amount of work done
   * @param total total amount of work
   */
  void setProgress( long worked, long total );

}
