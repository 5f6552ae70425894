/*
 * Fixed set of token types whose byte ordinals come from a counter in creation order, so COMMENT
 * is 0, INVALID is 6, PLAIN_TEXT is 17 and SPECIAL is 23. The static initializer creates every
 * constant and then fills byOrdinal, so fromOrdinal can map stored bytes back to types. getName
 * supplies the lowercase name that settings use, for example in color keys.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TokenType {
	private static final List registry = new ArrayList();
	private static final TokenType[] byOrdinal;
	public static final List allTypes;
	public static final TokenType COMMENT;
	public static final TokenType KEYWORD;
	public static final TokenType STRING;
	public static final TokenType IDENTIFIER;
	public static final TokenType LITERAL;
	public static final TokenType PUNCTUATION;
	public static final TokenType INVALID;
	public static final TokenType TYPE;
	public static final TokenType ANNOTATION;
	public static final TokenType ESCAPE;
	public static final TokenType INTERPOLATION;
	public static final TokenType PRAGMA;
	public static final TokenType PARAMETER;
	public static final TokenType VARIABLE;
	public static final TokenType TAG;
	public static final TokenType ATTRIB_NAME;
	public static final TokenType ATTRIB_VALUE;
	public static final TokenType PLAIN_TEXT;
	public static final TokenType TITLE;
	public static final TokenType STYLED;
	public static final TokenType CODE;
	public static final TokenType LIST;
	public static final TokenType LINK;
	public static final TokenType SPECIAL;
	private static byte counter = 0;
	/**
	 * Ordinals are bytes: the 24 types use 0 to 23, and past 127 the counter would wrap to
	 * negative values.
	 */
	private final byte ordinal;
	private final String name;

	static TokenType fromOrdinal(byte ordinal) {
		// A byte outside the array's range, including any negative value, throws
		// ArrayIndexOutOfBoundsException.
		return byOrdinal[ordinal];
	}

	private TokenType(String name) {
		ordinal = counter++;
		this.name = name;
		registry.add(this);
	}

	@Override
	public String toString() {
		return name;
	}

	byte getOrdinal() {
		return ordinal;
	}

	@NotNull
	public String getName() {
		return name;
	}

	static {
		// unmodifiableList returns a view, so allTypes lists every constant in creation order even
		// though it is assigned before any of them exists.
		allTypes = Collections.unmodifiableList(registry);
		COMMENT = new TokenType("comment");
		KEYWORD = new TokenType("keyword");
		STRING = new TokenType("string");
		IDENTIFIER = new TokenType("identifier");
		LITERAL = new TokenType("literal");
		PUNCTUATION = new TokenType("punctuation");
		INVALID = new TokenType("invalid");
		TYPE = new TokenType("type");
		ANNOTATION = new TokenType("annotation");
		ESCAPE = new TokenType("escape");
		INTERPOLATION = new TokenType("interpolation");
		PRAGMA = new TokenType("pragma");
		PARAMETER = new TokenType("parameter");
		VARIABLE = new TokenType("variable");
		TAG = new TokenType("tag");
		ATTRIB_NAME = new TokenType("attrib-name");
		ATTRIB_VALUE = new TokenType("attrib-value");
		PLAIN_TEXT = new TokenType("plain-text");
		TITLE = new TokenType("title");
		STYLED = new TokenType("styled");
		CODE = new TokenType("code");
		LIST = new TokenType("list");
		LINK = new TokenType("link");
		SPECIAL = new TokenType("special");
		// Sized counter + 1, which is 25 slots, so every assigned ordinal indexes within range.
		byOrdinal = new TokenType[counter + 1];
		Iterator iterator = registry.iterator();

		while (iterator.hasNext()) {
			TokenType t = (TokenType)iterator.next();
			byOrdinal[t.ordinal] = t;
		}

	}
}
