/*
 * Lifecycle whose start and stop do nothing; AbstractWindow's default handler.
 */
package nortania;

class NoOpHandler implements Lifecycle {
  @Override
  public void stop() {
  }

  @Override
  public void start() {
  }
}
