/*
 * Shows an information dialog whose details text lists the purchase and free-licence links from
 * the template, followed by each evaluation id on its own line. The button bar adds a copy-id link
 * before the OK button.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Evaluation notice listing the Evaluation-IDs, which can be copied to request a licence.
 */
final class CopyableDialog extends MessageDialog {
  /**
   * Kept for createButtons, since the superclass constructor only receives the text built from
   * these ids.
   */
  private final List evaluationIds;

  CopyableDialog(@NotNull NotificationTemplate template, @NotNull List evaluationIds) {
    super(MessageDialog.INFO, "scEvaluationIds", "Evaluation", "To use " + UserIdentity.getEmail() + ", you will have to register a license file.",
        buildDetails(template, evaluationIds), SwtThreads.getUiHelper().getDefaultProvider());
    this.evaluationIds = evaluationIds;
  }

  @Override
  protected Button createButtons(@NotNull ButtonBarBuilder builder, @NotNull MnemonicAssigner assigner) {
    // The copy link is added to the builder before the OK button.
    EvaluationReminder.addCopyIdLink(evaluationIds, builder);
    return createLabeledButton(Messages.getOk(), 2, ButtonType.AFFIRMATION, builder, assigner);
  }

  @NotNull
  private static String buildDetails(@NotNull NotificationTemplate template, @NotNull List evaluationIds) {
    final StringBuilder text = new StringBuilder();
    text.append("In a commercial environment you need to purchase a license: ").append(template.purchaseLink).append("\n\n");
    text.append("For certain uses we grant free licenses: ").append(template.certainUsesLink).append("\n\n");
    text.append("Please include your Evaluation-ID when requesting a license:");
    // Each id goes on its own line after the prompt; an empty list leaves the prompt as the last
    // line.
    for (Object id : evaluationIds) {
      text.append('\n').append(id);
    }
    return text.toString();
  }
}
