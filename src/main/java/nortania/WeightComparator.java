/*
 * Orders mnemonic tokens by the count their text has in the frequency map built by
 * MnemonicAssigner, with counts compared through compareInts. A token missing from the map fails
 * the non-null check.
 */
package nortania;

import java.util.Comparator;
import java.util.Map;

class WeightComparator implements Comparator
{
	final Map weights;
	final MnemonicAssigner owner;

	WeightComparator(MnemonicAssigner owner, Map weights)
	{
		this.owner = owner;
		this.weights = weights;
	}

	public int compareWords(Token2 a, Token2 b)
	{
		return VersionUtils.compareInts(
				weightOf( a, weights ),
				weightOf( b, weights ) );
	}

	private int weightOf(Token2 finder, Map weights)
	{
		return Check.requireNonNull( (Counter)weights.get( finder.getText() ) ).getCount();
	}

	@Override
	public int compare(Object a, Object b)
	{
		return compareWords( (Token2)a, (Token2)b );
	}
}
