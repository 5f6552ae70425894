package nortania;

import com.miratra.io.CancelledException2;

import lombok.SneakyThrows;

/**
 * LCS cancel check of the {@link FileComparator}: gives up when the search grows too large, and polls the cancel check.
 */
final class LcsCallback implements LcsCancelCheck {
  private final FileComparator owner;
  private final CancelCheck cancelCheck;
  private int checkCount;
  private double maxSize;

  LcsCallback(FileComparator owner, CancelCheck cancelCheck) {
    this.owner = owner;
    this.cancelCheck = cancelCheck;
  }

  @Override
  @SneakyThrows
  public void checkCancelled(int sizeA, int sizeB) {
    checkCount++;
    maxSize = Math.max(maxSize, (double) sizeA * sizeB);
    if (checkCount % FileComparator.defaultThreshold == 0 && checkCount > Math.pow(maxSize, 0.6)) {
      throw new CancelledException2();
    }
    if (checkCount % 1000000 == 0) {
      cancelCheck.checkCancelled();
    }
  }
}
