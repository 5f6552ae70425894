package nortania;

import java.util.List;

/**
 * Compares the file pairs when the user confirms to force opening pairs detected as binary.
 */
final class ForceCompareHandler extends ChoiceHandler {
  private final CompareFilePairAction action;
  private final List items;

  ForceCompareHandler(CompareFilePairAction action, List items) {
    this.action = action;
    this.items = items;
  }

  @Override
  protected void onConfirm() {
    action.comparePairs(items);
  }
}
