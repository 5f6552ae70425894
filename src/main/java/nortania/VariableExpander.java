/*
 * Finds and substitutes ${name} placeholders in strings and splits command-like strings into
 * arguments. findVariables and expandVariables scan the same way: each "${" is closed by the next
 * "}". An unterminated, empty or nested name raises ParseException at the offset of its "${".
 * splitArguments cuts a string at spaces with quote handling, then resolves each token as a whole
 * variable, which may yield several arguments, or through expandVariables.
 */
package nortania;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for dealing with variables in strings.
 */
public final class VariableExpander {

	private static final String variablePrefix = "${";
	private static final String variableSuffix = "}";

	/**
	 * Wraps a name as a placeholder, "a" giving "${a}"; the name itself is not checked.
	 */
	public static String toVariable( String variable ) {
		return variablePrefix + variable + variableSuffix;
	}

	/**
	 * Names come back in order of appearance, duplicates included: "x${a}${b}" gives a, b. Text
	 * outside placeholders, including a lone "}", is ignored.
	 */
	public static List findVariables( String source ) throws ParseException {

		List result = new ArrayList();

		int read0 = 0;

		int variableIndex;
		while( ( variableIndex = source.indexOf( variablePrefix, read0 ) ) >= 0 ) {
			// variableIndex should be >= read0

			int idx = source.indexOf( variableSuffix, variableIndex + variablePrefix.length() );
			if ( idx < 0 ) {
				throw new ParseException( "Variable expression '" + source.substring( variableIndex ) + "' not finished!", variableIndex );
			}

			String var = source.substring( variableIndex + variablePrefix.length(), idx );

			if ( var.isEmpty() ) {
				throw new ParseException( "Empty variables are not allowed.", variableIndex );
			}
			// A second "${" before the closing "}" lands inside the name: "${a${b}" reads "a${b"
			// and fails.
			if ( var.contains( variablePrefix ) ) {
				throw new ParseException( "Nested variables are not supported!", variableIndex );
			}

			result.add( var );

			read0 = idx + variableSuffix.length();
		}

		return result;
	}

	/**
	 * Copies the text between placeholders and replaces each one with map's value; a null map or a
	 * null value fails as an unknown variable. With a mapped to 1, "x${a}y" gives "x1y".
	 */
	public static String expandVariables( String source, @Nullable Function<String, String> map ) throws ParseException {
		StringBuilder sb = new StringBuilder( source.length() );
		int sourceLength = source.length();

		int read0 = 0;

		int variableIndex;
		while( ( variableIndex = source.indexOf( variablePrefix, read0 ) ) >= 0 ) {
			// variableIndex should be >= read0

			if ( read0 < variableIndex ) {
				sb.append( source.substring( read0, variableIndex ) );
			}

			int idx = source.indexOf( variableSuffix, variableIndex + variablePrefix.length() );
			if ( idx < 0 ) {
				throw new ParseException( "Variable expression '" + source.substring( variableIndex ) + "' not finished!", variableIndex );
			}

			String var = source.substring( variableIndex + variablePrefix.length(), idx );

			if ( var.isEmpty() ) {
				throw new ParseException( "Empty variables are not allowed.", variableIndex );
			}
			if ( var.contains( variablePrefix ) ) {
				throw new ParseException( "Nested variables are not supported!", variableIndex );
			}

			String value = null;
			if ( map != null ) {
				value = map.apply( var );
			}
			if ( value == null ) {
				throw new ParseException( "Unknown variable '" + var + "'!", variableIndex );
			}
			sb.append( value );
			read0 = idx + variableSuffix.length();
		}

		if ( read0 < sourceLength ) {
			sb.append( source.substring( read0 ) );
		}

		return sb.toString();
	}

	/**
	 * A '"' is dropped and affects only the next character. Another '"' there is kept literally,
	 * while any other character flips insideVariable, under which spaces stay in the token. So the
	 * input "a b" c, with its quotes, gives the arguments a b and c, and runs of spaces yield no
	 * empty arguments.
	 */
	@NotNull
	public static List splitArguments( @NotNull String s, @Nullable Function<String, String> valueProvider, @Nullable Function<String, List> listOfValuesProvider ) throws ParseException {
		List result = new ArrayList();
		boolean insideVariable = false;
		boolean insideQuote = false;
		StringBuilder curToken = new StringBuilder();

		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			if ( insideQuote ) {
				insideQuote = false;

				if ( c != '"' ) {
					insideVariable = !insideVariable;
				}

				if ( c != ' ' ) {
					curToken.append( c );
				} else {
					flushArgument( curToken, result, valueProvider, listOfValuesProvider );
				}
			} else {
				if ( c == '"' ) {
					insideQuote = true;
				} else if ( c == ' ' && !insideVariable ) {
					flushArgument( curToken, result, valueProvider, listOfValuesProvider );
				} else {
					curToken.append( c );
				}
			}
		}

		// The last token has no following space to flush it.
		flushArgument( curToken, result, valueProvider, listOfValuesProvider );

		return result;
	}

	/**
	 * Empty tokens are skipped; tokens resolveToken does not take are expanded inline into one
	 * argument, and the builder is cleared for the next token.
	 */
	private static void flushArgument( StringBuilder token, List result, @Nullable Function<String, String> valueProvider, @Nullable Function<String, List> listOfValuesProvider ) throws ParseException {
		if ( token.isEmpty() ) {
			return;
		}
		String x = token.toString();
		if ( !resolveToken( x, result, valueProvider, listOfValuesProvider ) ) {
			result.add( expandVariables( x, valueProvider ) );
		}
		token.setLength( 0 );
	}

	/**
	 * Returns true when it added the token itself: plain text without "${" or "}" as is, or a
	 * token that is exactly one placeholder, added as its string value or else as every element of
	 * its list value. Any other token returns false.
	 */
	private static boolean resolveToken( String s, List result, @Nullable Function<String, String> valueProvider, @Nullable Function<String, List> listOfValuesProvider ) throws ParseException {

		int openIndex = s.lastIndexOf( variablePrefix );
		int closeIndex = s.indexOf( variableSuffix );

		if ( openIndex >= 0 || closeIndex >= 0 ) {
			// lastIndexOf finding "${" at 0 means there is only one, and the first "}" must be the
			// last char: "${a}" qualifies, while "${a}x" and "${a}${b}" do not.
			if ( openIndex == 0 && closeIndex == s.length() - variableSuffix.length() ) {
				String variableName = s.substring( variablePrefix.length(), closeIndex );
				String value = valueProvider != null ? valueProvider.apply( variableName ) : null;
				if ( value != null ) {
					result.add( value );
					return true;
				}
				List listValue = listOfValuesProvider != null ? listOfValuesProvider.apply( variableName ) : null;
				if ( listValue != null ) {
					result.addAll( listValue );
					return true;
				}
				// Offset 0 because the token's position in the input is not known here.
				throw new ParseException( "Unknown variable '" + variableName + "'!", 0 );
			}
			return false;
		}

		result.add( s );
		return true;
	}

}
