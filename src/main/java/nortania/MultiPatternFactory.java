/*
 * Splits a definition on spaces, carriage returns, line feeds and tabs. It builds one predicate
 * per token through the delegate factory and joins them with OR in an AnyPredicate. If no tokens
 * come back, the result accepts nothing.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class MultiPatternFactory implements PatternFactory
{
  private final PatternFactory delegate;

  public MultiPatternFactory(@NotNull PatternFactory delegate)
  {
    if (delegate == null)
      fail(0);
    this.delegate = delegate;
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String definition)
  {
    if (definition == null)
      fail(1);
    List toksenList = new ArrayList();
    for (Iterator i = TextUtil.tokenize(definition, " \r\n\t").iterator(); i.hasNext(); ) {
      String s = (String) i.next();
      toksenList.add(delegate.createPattern(s));
    }

    return new AnyPredicate(toksenList);
  }

  private static void fail(int i)
  {
    // Throws IllegalArgumentException for a null delegate or definition.
    String text = String.format("Argument %s for @NotNull parameter must not be null", "0");
    IllegalArgumentException ex = new IllegalArgumentException(text);
    throw ex;
  }
}
