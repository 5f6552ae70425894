package nortania;

import org.eclipse.swt.graphics.Color;

/**
 * Maps syntax token types to their colors.
 */
@FunctionalInterface
public interface TokenColorProvider {
  Color getColor(TokenType tokenType);
}
