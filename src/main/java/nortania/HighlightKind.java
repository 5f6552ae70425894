/*
 * Finer-grained highlight kinds, each mapped to the TokenType used for storage and colors. Several
 * kinds share a type: the three comment kinds map to COMMENT, the three string kinds map to
 * STRING, and PLAIN_TEXT, WHITESPACE_IMPORTANT and WHITESPACE all map to PLAIN_TEXT. ByteTokenMap
 * therefore cannot tell these kinds apart, while TokenCollector keeps the kind itself.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public enum HighlightKind {
	COMMENT_START_END(TokenType.COMMENT),
	COMMENT_CONTENT(TokenType.COMMENT),
	COMMENT(TokenType.COMMENT),
	KEYWORD(TokenType.KEYWORD),
	STRING_START_END(TokenType.STRING),
	STRING_CONTENT(TokenType.STRING),
	STRING(TokenType.STRING),
	IDENTIFIER(TokenType.IDENTIFIER),
	LITERAL(TokenType.LITERAL),
	PUNCTUATION(TokenType.PUNCTUATION),
	INVALID(TokenType.INVALID),
	TYPE(TokenType.TYPE),
	ANNOTATION(TokenType.ANNOTATION),
	ESCAPE(TokenType.ESCAPE),
	STRING_INTERPOLATION(TokenType.INTERPOLATION),
	PRAGMA_SHEBANG(TokenType.PRAGMA),
	PARAMETER(TokenType.PARAMETER),
	VARIABLE(TokenType.VARIABLE),
	TAG(TokenType.TAG),
	ATTRIB_NAME(TokenType.ATTRIB_NAME),
	ATTRIB_VALUE(TokenType.ATTRIB_VALUE),
	PLAIN_TEXT(TokenType.PLAIN_TEXT),
	TITLE(TokenType.TITLE),
	STYLED(TokenType.STYLED),
	CODE(TokenType.CODE),
	LIST(TokenType.LIST),
	LINK(TokenType.LINK),
	SPECIAL(TokenType.SPECIAL),
	WHITESPACE_IMPORTANT(TokenType.PLAIN_TEXT),
	WHITESPACE(TokenType.PLAIN_TEXT);

	public final TokenType tokenType;

	private HighlightKind(@NotNull TokenType tokenType) {
		this.tokenType = tokenType;
	}
}
