/*
 * Budgets LCS work: it throws CancelledException2 once the call count outgrows the largest problem
 * size seen, and it polls the outer monitor every million calls.
 */
package nortania;

import com.miratra.io.CancelledException2;

import lombok.SneakyThrows;

class CancelCheck2 implements LcsCancelCheck {
  private int checkCount;
  private double maxSize;
  final CancelCheck monitor;
  final FileComparator2 owner;
  CancelCheck2(FileComparator2 owner, CancelCheck monitor) {
    this.owner = owner; this.monitor = monitor;
  }
  @Override
  @SneakyThrows
  public void checkCancelled(int xS, int yS) {
    this.checkCount += 1;
    this.maxSize = Math.max(this.maxSize, (double)xS * (double)yS);
    // The budget is maxSize^0.6, so a 1000 by 1000 problem allows about 3981 calls.
    if(this.checkCount % FileComparator.defaultThreshold == 0 && (double)this.checkCount > Math.pow(this.maxSize, 0.6D)) {
      throw new CancelledException2();
    } else {
      if(this.checkCount % 1000000 == 0) {
        this.monitor.checkCancelled();
      }
    }
  }
}
