/*
 * Picks distinct keyboard mnemonic characters for buttons, labels and menu items from the word
 * tokens of their texts. A widget that already reports a mnemonic reserves that character, and the
 * others wait in the entries list. assign runs several phases in order, each taking characters
 * from the shared usedChars set. First each entry's tokens are sorted, then a lone "EXIT" token
 * gets X, then first letters claimed by a single entry are taken, then greedy rounds run until
 * none succeeds. Child assigners run afterwards and inherit the parent's used characters. The
 * "mnemonics" system property, off by default on Mac, disables the whole pass.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MnemonicAssigner
{
	/**
	 * Defaults to true except on Mac; when false, assign returns without picking anything.
	 */
	private static final boolean mnemonicsEnabled = SystemProperties.getBoolean( "mnemonics", !Platform2.isMac() );

	public static MnemonicAssigner create()
	{
		return new MnemonicAssigner( false, false );
	}

	public static MnemonicAssigner createAutomatic()
	{
		return new MnemonicAssigner( true, false );
	}

	private final List entries = new ArrayList();
	/**
	 * Characters already taken; every phase checks it, and children get a copy of the parent's set
	 * before they run.
	 */
	private final Set usedChars = new HashSet();
	private final List children = new ArrayList( 2 );
	private final boolean nested;
	private final boolean automatic;

	private MnemonicAssigner(boolean automatic, boolean nested)
	{
		this.automatic = automatic;
		this.nested = nested;
	}

	public void addButton(@NotNull Button button)
	{
		addEntry( WidgetTextTokens.ofButton( button ) );
	}

	public void addLabel(@NotNull Label control)
	{
		addEntry( WidgetTextTokens.ofLabel( control ) );
	}

	public void addMenuItem(@NotNull MenuItem menu)
	{
		addEntry( WidgetTextTokens.ofMenuItem( menu ) );
	}

	/**
	 * Only a non-automatic assigner may have children; a child is nested, so its own assign throws
	 * and only the parent's pass runs it.
	 */
	public MnemonicAssigner createChild()
	{
		Check.assertTrue( !automatic );
		MnemonicAssigner assigner = new MnemonicAssigner( false, true );
		children.add( assigner );
		return assigner;
	}

	public void assign()
	{
		if( nested )
			throw new BugException( "will be invoked by the parent" );

		if( !mnemonicsEnabled )
			return;

		assignAll();
	}

	public void reserve(char mnemonic)
	{
		usedChars.add( mnemonic );
	}

	private void addEntry(@Nullable WidgetTextTokens finder)
	{
		if( finder == null )
			return;

		int key = finder.getLength();

		// if the widget is qualified with a mnemonic, keep it
		if( key > 0 )
		{
			usedChars.add( (char)key );
		}
		else
		{
			entries.add( finder );
		}

		// if we run automatically, assign the entries immediately
		if( automatic )
		{
			// In automatic mode every added widget triggers a full pass over the entries still
			// pending.
			assign();
		}
	}

	private void sortEntries()
	{
		Map frequencyMap = countLetters();

		// Tokens are ordered first by the stop-word key, then by how often each token text occurs
		// across all pending entries.
		Comparator comparator = ComparatorChain.of(
				new StopWordFilter( this ),
				new WeightComparator( this, frequencyMap ) );

		for( WidgetTextTokens entry : (List<WidgetTextTokens>)entries )
		{
			entry.sortTokens( comparator );
		}
	}

	private Map countLetters()
	{
		// Counts exact token texts across entries: "Save" and "Save As" give "Save" a count of 2
		// and "As" a count of 1.
		Map frequencyMap = StrategyHashMap.equalsMap();

		for( WidgetTextTokens item : (List<WidgetTextTokens>)entries )
		{
			for( Token2 token : (List<Token2>)item.getTokens() )
			{
				String text = token.getText();
				Counter counter = (Counter)frequencyMap.get( text );

				if( counter != null )
				{
					counter.increment();
				}
				else
				{
					frequencyMap.put( text, new Counter( 1 ) );
				}
			}
		}

		return frequencyMap;
	}

	private void assignAll()
	{
		sortEntries();
		// The order of phases matters, because each phase removes entries and marks characters
		// used, so later phases only see what is left.
		assignExitKeys();
		assignFirstLetters();

		// assign the remaining mnemonics greedily
		while( assignRemaining() )
		{
		}

		// recurse to children, but extend the parent's used mnemonics
		for( MnemonicAssigner child : (List<MnemonicAssigner>)children )
		{
			// The parent's characters are added before the child runs, so the child's picks avoid
			// them.
			child.usedChars.addAll( usedChars );
			child.assignAll();
		}
	}

	private void assignExitKeys()
	{
		// Iterates over a copy because assignKey removes entries from the list.
		for( WidgetTextTokens entry : new ArrayList<WidgetTextTokens>( entries ) )
		{
			List tokens = entry.getTokens();
			if( tokens.size() != 1 )
			{
				continue;
			}

			Token2 token = (Token2)tokens.get(0);
			assignIfMatches( token.getText(), "EXIT", 'X', entry );
		}
	}

	private void assignIfMatches(String text, String label, char letter, WidgetTextTokens result)
	{
		int pos = label.indexOf( letter );
		Check.assertTrue( pos >= 0 );

		if( text.equals( label ) && !usedChars.contains( letter ) )
		{
			assignKey( letter, pos, result );
		}
	}

	/**
	 * Groups entries by the first character of their first token and assigns only letters with
	 * exactly one claimant: for "Open", "Options" and "Save", O is skipped and S goes to "Save";
	 * isAllowedChar is not applied in this phase.
	 */
	private void assignFirstLetters()
	{
		Multimap letters = Multimap.create();

		for( WidgetTextTokens result : (List<WidgetTextTokens>)entries )
		{
			List tokens = result.getTokens();
			if( tokens.isEmpty() )
			{
				continue;
			}

			String text = ( (Token2)tokens.get(0) ).getText();

			if( text.isEmpty() )
			{
				continue;
			}

			char letter = text.charAt( 0 );
			if( usedChars.contains( letter ) )
			{
				continue;
			}

			letters.addValue( letter, result );
		}

		for( Character letter : (Set<Character>)letters.keys() )
		{
			Set candidates = letters.getValues( letter );

			if( candidates.size() != 1 )
			{
				continue;
			}

			WidgetTextTokens rs = (WidgetTextTokens)candidates.iterator().next();
			Token2 finder = (Token2)rs.getTokens().get(0);
			String word = finder.getText();
			Check.assertTrue( word.length() > 0 );
			Check.assertTrue( word.charAt( 0 ) == letter.charValue() );
			assignKey( letter, finder.getPosition(), rs );
		}
	}

	private void assignKey(char letter, int pos, WidgetTextTokens result)
	{
		result.append( letter, pos );
		usedChars.add( letter );
		entries.remove( result );
	}

	private boolean assignRemaining()
	{
		boolean changed = false;

		// Each round gives every remaining entry at most one character and drops entries that got
		// one; earlier entries in the list get first choice.
		for( Iterator i = entries.iterator(); i.hasNext(); )
		{
			WidgetTextTokens result = (WidgetTextTokens)i.next();
			Character letter = pickKey( result, usedChars );

			if( letter != null )
			{
				usedChars.add( letter );
				i.remove();
				changed = true;
			}
		}

		return changed;
	}

	@Nullable
	private Character pickKey(WidgetTextTokens entry, Set used)
	{
		int maxLength = 0;
		for( Token2 token : (List<Token2>)entry.getTokens() )
		{
			maxLength = Math.max( maxLength, token.getText().length() );
		}

		Map letters = new LinkedHashMap<>();

		// Scans column by column across tokens, so "NEW" and "FILE" offer N, F, E, I, W, L in that
		// order; each character is kept with the first token that offers it.
		for( int pos = 0; pos < maxLength; pos++ )
		{
			for( Token2 token : (List<Token2>)entry.getTokens() )
			{
				String word = token.getText();

				if( pos < word.length() )
				{
					char letter = word.charAt( pos );

					if( isAllowedChar( letter ) && !used.contains( letter ) && !letters.containsKey( letter ) )
					{
						letters.put( letter, token );
					}
				}
			}
		}

		// Removing and reinserting 'G' moves it to the end of the insertion order, so G is tried
		// last unless its token starts with G.
		Token2 token = (Token2)letters.get( 'G' );
		if( token != null )
		{
			if( !token.getText().startsWith( "G" ) )
			{
				letters.remove( 'G' );
				letters.put( 'G', token );
			}
		}

		for( Map.Entry entrySet : (Set<Map.Entry>)letters.entrySet() )
		{
			char letter = (Character)entrySet.getKey();
			if( used.contains( letter ) )
			{
				continue;
			}

			Token2 found = (Token2)entrySet.getValue();
			String word = found.getText();
			// indexOf finds the first occurrence inside the token, so 'I' in "FILE" at token
			// position 4 gives position 5.
			int charPos = word.indexOf( letter );
			entry.append( letter, found.getPosition() + charPos );
			return (Character)entrySet.getKey();
		}

		return null;
	}

	private static boolean isAllowedChar(char letter)
	{
		// Only digits, A–Z and three further character codes qualify, so lowercase letters are
		// never chosen here.
		return letter >= '0' && letter <= '9' || letter >= 'A' && letter <= 'Z' || letter == 196 || letter == 214 || letter == 220;
	}
}
