/*
 * ChangeList subclass constructed with a MergeSession2; SyntaxItem takes one of these as its
 * owner.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SyntaxAttribute extends ChangeList {
	public SyntaxAttribute(@NotNull MergeSession2 session) {
	}
}
