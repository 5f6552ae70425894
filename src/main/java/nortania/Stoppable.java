/*
 * Contract for work that can be asked to stop through stop and polled through isStopped.
 */
package nortania;

public interface Stoppable
{
  boolean isStopped();


  void stop();
}
