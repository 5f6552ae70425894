package nortania;

class RunnablePairTask extends Task {

  final Runnable first;
  final Runnable second;

  RunnablePairTask(Runnable r1, Runnable r2) {

    first = r1;
    second = r2;
  }

  @Override
  protected void runFirst() {

    first.run();
  }

  @Override
  protected void runSecond() {

    second.run();
  }
}
