/*
 * Key for the mnemonic token ordering: the key is false when the token text, lowercased, is a stop
 * word, which here is only "the", and true otherwise.
 */
package nortania;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class StopWordFilter extends KeyComparator
{
	private final Set stopWords = new HashSet( Arrays.asList( new String[]{ "the" } ) );
	final MnemonicAssigner owner;

	StopWordFilter(MnemonicAssigner owner)
	{
		this.owner = owner;
	}

	protected boolean accept(Token2 finder)
	{
		return !stopWords.contains( finder.getText().toLowerCase() );
	}

	@Override
	protected boolean key(Object item)
	{
		return accept( (Token2)item );
	}
}
