/*
 * A completion item for one variable that shows the variable's escaped label.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class VariableProposal extends CompletionItem
{
  final LabeledValue variable;
  final VariableCompletionProvider2 provider;

  VariableProposal(final VariableCompletionProvider2 provider, final String escapedLabel, final LabeledValue v)
  {
    super(escapedLabel);

    this.provider = provider;
    this.variable = v;
  }

  @Override
  public void applyTo(final int phase, final @NotNull ProcessingContext config)
  {
    // Phase 0 renders the label through the base class; any other phase appends " ... " and the
    // variable's value in a dark auxiliary colour.
    if(phase == 0)
      super.applyTo(phase, config);
    else
      config.appendColored(" ... " + variable.getValue(), new ColorRef("table.auxiliary.foregroundDark"));
  }
}
