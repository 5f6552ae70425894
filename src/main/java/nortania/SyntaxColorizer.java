/*
 * Keeps one byte row of token-type ordinals per line of a text and turns them into per-character
 * SWT colors for a ColorProvider3 consumer. A static registry, filled once by the class
 * initializer, maps language names and extensions to LanguageDefinition instances. An instance is
 * filled by load, then kept aligned with edits through insertText and removeRange, which rebuild
 * rows with the splice helpers. getColors and tokenAt read those rows. The static tokenTypesFor
 * and tokensFor parse a text in one pass and keep no state.
 */
package nortania;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyntaxColorizer implements ColorProvider3{

/**
 * Written only in register, together with extensionsByLanguage, so all three maps stay in step.
 */
private static final Map languagesByName = new HashMap();
private static final Map languagesByExtension = new HashMap();
private static final Multimap extensionsByLanguage = Multimap.create();

private final LanguageDefinition language;
/**
 * Starts null, so load must run before any other instance method reads it; each row holds one slot
 * per character plus the line break on every row but the last.
 */
private byte[][] tokenTypes;
/**
 * While false, getColors passes suppressExceptions as true, so a row-length mismatch yields null
 * instead of a BugException.
 */
private boolean strict;

static {
	registerAll();
	}

public static LanguageDefinition forName(@NotNull String languageName){
	return (LanguageDefinition)languagesByName.get(languageName);
	}

public static List allLanguages(){
	// Keys are ordered by VersionUtils.compareNullsFirst on getName3, and each key's extensions by
	// the ComparableComparator.
	return Multimap.sortedEntries(extensionsByLanguage, (Comparator<LanguageDefinition>)(key1, key2) -> VersionUtils.compareNullsFirst(key1.getName3(), key2.getName3()), new ComparableComparator());
	}

public static Set extensionsOf(@NotNull LanguageDefinition language){
	return extensionsByLanguage.getValues(language);
	}

@NotNull
public static TokenType[][] tokenTypesFor(@NotNull TextLines text, @NotNull LanguageDefinition language){
	return parseTokens(text, language).getTokenTypes();
	}

@NotNull
public static TextToken[][] tokensFor(@NotNull TextLines text, @NotNull LanguageDefinition language){
	return parseTokens(text, language).getTokens();
	}

@Nullable
public static Color[] colorsFor(byte[][] tokenTypes, int lineIndex, int expectedLineLength, TokenColorProvider colorProvider, boolean suppressExceptions){
	// A line past the stored rows is tolerated only when exceptions are suppressed.
	if(lineIndex >= tokenTypes.length){
		Check.assertTrue(suppressExceptions);
		return null;
		}
	else{
		byte[] lineTokenTypes = tokenTypes[lineIndex];
		// A row may carry one extra slot for the line break, so a row of length 6 is accepted for
		// expected length 5 or 6; only expectedLineLength colors are produced, so the break's slot
		// gets none.
		if(expectedLineLength + 1 != lineTokenTypes.length && expectedLineLength != lineTokenTypes.length){
			if(!suppressExceptions){
				throw new BugException("Unexpected line length for " + lineIndex + ": " + expectedLineLength + " vs. " + lineTokenTypes.length);
				}

			return null;
			}
		else{
			Color[] result = new Color[expectedLineLength];
			if(expectedLineLength > 0){
				// The provider is asked once per run of equal ordinals: for ordinals [2,2,5] it is
				// called twice.
				int lastTokenTypeOrdinal = -1;
				Color lastColor = null;

				for(int index = 0; index < expectedLineLength; ++index){
					int tokenTypeOrdinal = lineTokenTypes[index];
					if(tokenTypeOrdinal != lastTokenTypeOrdinal){
						lastTokenTypeOrdinal = tokenTypeOrdinal;
						lastColor = colorProvider.getColor(TokenType.fromOrdinal((byte)tokenTypeOrdinal));
						}

					result[index] = lastColor;
					}

				return result;
				}
			else{
				return result;
				}
			}
		}
	}

@NotNull
public static Color[] colorsFor(TokenType[] tokenTypes, int expectedLineLength, TokenColorProvider colorProvider){
	Color[] result = new Color[expectedLineLength];
	if(expectedLineLength > 0){
		TokenType last = null;
		Color lastColor = null;

		for(int index = 0; index < expectedLineLength; ++index){
			TokenType tokenType = tokenTypes[index];
			// Same run caching as the byte version, keyed by TokenType identity.
			if(tokenType != last){
				last = tokenType;
				lastColor = colorProvider.getColor(tokenType);
				}

			result[index] = lastColor;
			}
		}

	return result;
	}

public SyntaxColorizer(@NotNull LanguageDefinition language){
	this.language = language;
	}

@Override
public String toString(){
	return language.getName3();
	}

@Override
@Nullable
public Color[] getColors(int lineIndex, int expectedLineLength, TokenColorProvider colorProvider){
	return colorsFor(tokenTypes, lineIndex, expectedLineLength, colorProvider, !strict);
	}

public LanguageDefinition getTokenSet(){
	return language;
	}

public void setStrict(boolean value){
	// Asserts that each call really flips the flag.
	Check.assertTrue(value != strict);
	strict = value;
	}

@Nullable
public TokenType tokenAt(int lineIndex, int columnIndex){
	if(lineIndex >= tokenTypes.length){
		return null;
		}
	else{
		byte[] lineTokens = tokenTypes[lineIndex];
		// Columns past the row, including past its line break, give null rather than an exception.
		return columnIndex >= lineTokens.length ? null : TokenType.fromOrdinal(lineTokens[columnIndex]);
		}
	}

// Removes the token types of the range; the end column is exclusive, rows that become empty are joined or dropped.
public void removeRange(int startLineIndex, int startColumnIndex, int endLineIndex, int endColumnIndex){
	Check.assertTrue(startLineIndex <= endLineIndex && (startLineIndex < endLineIndex || startColumnIndex < endColumnIndex));
	// Makes the end column inclusive; an end at column 0 means the range stops just after the
	// previous row's line break, so the end moves to that row's last slot. Removing (2,3) to (3,0)
	// becomes (2,3) to (2,last) and deletes the rest of row 2 with its break.
	if(--endColumnIndex == -1){
		--endLineIndex;
		endColumnIndex = tokenTypes[endLineIndex].length - 1;
		}

	if(startLineIndex == endLineIndex){
		byte[] lineTokens = tokenTypes[startLineIndex];
		// The whole row, break included, is removed.
		if(startColumnIndex == 0 && endColumnIndex == tokenTypes[endLineIndex].length - 1){
			// The last row has no break; it stays as an empty row so the text keeps a line.
			if(startLineIndex == tokenTypes.length - 1){
				tokenTypes[startLineIndex] = new byte[0];
				}
			else{
				// With startLineIndex 0 the end bound is -1, so nothing is copied from the front.
				tokenTypes = spliceRows(tokenTypes, 0, startLineIndex - 1, tokenTypes, startLineIndex + 1, (Integer)null);
				}
			}
		else if(endColumnIndex == tokenTypes[startLineIndex].length - 1 && startLineIndex < tokenTypes.length - 1){
			byte[] nextLineTokens = tokenTypes[startLineIndex + 1];
			tokenTypes = spliceRows(tokenTypes, 0, startLineIndex - 1, tokenTypes, startLineIndex + 1, (Integer)null);
			tokenTypes[startLineIndex] = spliceBytes(lineTokens, 0, startColumnIndex - 1, nextLineTokens, 0, (Integer)null);
			}
		else{
			// Removal inside one row keeps the bytes before the start and after the inclusive end.
			tokenTypes[startLineIndex] = spliceBytes(lineTokens, 0, startColumnIndex - 1, lineTokens, endColumnIndex + 1, (Integer)null);
			}
		}
	else{
		// Keeps only the columns before the start; the bound -1 on the empty second array copies
		// nothing.
		byte[] newStartLineTokens = spliceBytes(tokenTypes[startLineIndex], 0, startColumnIndex - 1, new byte[0], 0, Integer.valueOf(-1));
		tokenTypes[startLineIndex] = newStartLineTokens;
		byte[] endLineTokens = tokenTypes[endLineIndex];
		byte[] newEndLineTokens = spliceBytes(new byte[0], 0, (Integer)null, endLineTokens, endColumnIndex + 1, (Integer)null);
		tokenTypes[endLineIndex] = newEndLineTokens;
		// A start row emptied by the removal is dropped too; an emptied end row is dropped only
		// when it is not the last row, so the final line survives.
		int startRemovalLineIndex = newStartLineTokens.length == 0 ? startLineIndex : startLineIndex + 1;
		int endRemovalLineIndex = newEndLineTokens.length == 0 && endLineIndex < tokenTypes.length - 1 ? endLineIndex : endLineIndex - 1;
		if(startRemovalLineIndex <= endRemovalLineIndex){
			tokenTypes = spliceRows(tokenTypes, 0, startRemovalLineIndex - 1, tokenTypes, endRemovalLineIndex + 1, (Integer)null);
			}

		// A nonempty start row lost its line break, so it merges with the row now after it. Trace:
		// rows of lengths 5, 3, 2 with range (0,2) to (2,1) trim to 2, 3, 1, drop the middle row,
		// then join into one row of 3.
		if(newStartLineTokens.length > 0 && startLineIndex < tokenTypes.length - 1){
			byte[] lineBeforeJoin = tokenTypes[startLineIndex];
			byte[] lineAfterJoin = tokenTypes[startLineIndex + 1];
			tokenTypes = spliceRows(tokenTypes, 0, startLineIndex - 1, tokenTypes, startLineIndex + 1, (Integer)null);
			tokenTypes[startLineIndex] = spliceBytes(lineBeforeJoin, 0, (Integer)null, lineAfterJoin, 0, (Integer)null);
			}
		}
	}

// Inserted text takes the token type of the character before the insertion point (or at it, in column 0).
public void insertText(int lineIndex, int columnIndex, String rawText){
	String text = rawText.replace("\r", "");
	List splitLines = TextUtil.split(text, "\n", false);
	// The inserted characters take one ordinal for all pieces, chosen by the branches below.
	byte tokenTypeOrdinal;
	if(columnIndex > 0){
		tokenTypeOrdinal = tokenTypes[lineIndex][columnIndex - 1];
		}
	else if(tokenTypes.length == 0){
		tokenTypeOrdinal = TokenType.PLAIN_TEXT.getOrdinal();
		// An empty text gets a single empty row so the splices below have a row to work on.
		tokenTypes = new byte[1][0];
		}
	else{
		byte[] lineTokens = tokenTypes[lineIndex];
		if(lineTokens.length > 0){
			tokenTypeOrdinal = lineTokens[columnIndex];
			}
		else{
			// Only the last row can be empty, since every other row holds at least its line break.
			Check.assertTrue(lineIndex == tokenTypes.length - 1);
			tokenTypeOrdinal = TokenType.PLAIN_TEXT.getOrdinal();
			}
		}

	int splitCount = splitLines.size();
	if(splitCount == 1){
		String insertedText = (String)splitLines.get(0);
		byte[] currentLineTokens = tokenTypes[lineIndex];
		byte[] inserted = filledBytes(tokenTypeOrdinal, insertedText.length());
		// Builds inserted plus tail, then puts the head in front: inserting "xy" at column 2 of a
		// 4-byte row gives 2 + 2 + 2 = 6 bytes.
		byte[] newLineTokens = spliceBytes(inserted, 0, (Integer)null, currentLineTokens, columnIndex, (Integer)null);
		newLineTokens = spliceBytes(currentLineTokens, 0, columnIndex - 1, newLineTokens, 0, (Integer)null);
		tokenTypes[lineIndex] = newLineTokens;
		}
	else{
		// Makes splitCount-2 null rows, appends the rows from lineIndex on, then puts rows
		// 0..lineIndex in front, so the row at lineIndex appears twice: at lineIndex and at
		// lineIndex+splitCount-1. Both copies hold the same array and the loop replaces each with
		// a new one, so head and tail below both read the original row.
		byte[][] extraRows = newRows(splitCount - 2);
		byte[][] insertedRows = spliceRows(extraRows, 0, (Integer)null, tokenTypes, lineIndex, (Integer)null);
		insertedRows = spliceRows(tokenTypes, 0, lineIndex, insertedRows, 0, (Integer)null);
		tokenTypes = insertedRows;

		for(int index = 0; index < splitCount; ++index){
			int targetLine = lineIndex + index;
			String lineText = (String)splitLines.get(index);
			// Every piece but the last gets a slot for the line break that followed it.
			if(index < splitCount - 1){
				lineText = lineText + "\n";
				}

			byte[] inserted = filledBytes(tokenTypeOrdinal, lineText.length());
			if(index == 0){
				// Trace: "x\ny" at (0,2) into a 4-byte row gives rows of 2 + 2 = 4 and 1 + 2 = 3
				// bytes.
				tokenTypes[targetLine] = spliceBytes(tokenTypes[targetLine], 0, columnIndex - 1, inserted, 0, (Integer)null);
				}
			else if(index == splitCount - 1){
				tokenTypes[targetLine] = spliceBytes(inserted, 0, (Integer)null, tokenTypes[targetLine], columnIndex, (Integer)null);
				}
			else{
				tokenTypes[targetLine] = inserted;
				}
			}
		}
	}

public void assertMatchesLines(LineSource lineSource){
	Check.assertTrue(matchesLineLengths(lineSource));
	}

// Every line but the last counts its trailing line break.
public boolean matchesLineLengths(LineSource lineSource){
	int lineCount = lineSource.getLineCount();

	for(int index = 0; index < lineCount; ++index){
		String line = lineSource.getLine(index);
		int lineLength = line.length();
		// A line break adds one slot to every line but the last, matching how rows are stored.
		if(index < lineCount - 1){
			++lineLength;
			}

		if(tokenTypes[index].length != lineLength){
			return false;
			}
		}

	return true;
	}

public void load(LineSource lineSource){
	// The rows are taken from the map before the language is matched against its stream.
	ByteTokenMap tokenMap = new ByteTokenMap(new NewlineAppendingLines(this, lineSource));
	tokenTypes = tokenMap.getTokenTypeRows();
	if(!language.matches(tokenMap.getStream(), tokenMap)){
		tokenMap.resetTokens();
		}
	}

public int lineCount(){
	return tokenTypes.length;
	}

@NotNull
private static TokenCollector parseTokens(@NotNull TextLines text, @NotNull LanguageDefinition language){
	TokenCollector tokens = new TokenCollector(new LinesAdapter(text));
	// When the language does not match, the collected tokens are reset before being returned.
	if(!language.matches(tokens.getStream(), tokens)){
		tokens.reset();
		}

	return tokens;
	}

private static void registerAll(){
	// On a repeated call nothing is registered again; the branch only asserts that the maps were
	// filled together.
	if(!languagesByName.isEmpty()){
		Check.assertTrue(!extensionsByLanguage.isEmpty());
		Check.assertTrue(!languagesByExtension.isEmpty());
		}
	else{
		register(new AntlrLanguage());
		register(new BasicLanguage());
		register(new CMakeLanguage());
		register(new CmdLanguage());
		register(new CSharpLanguage());
		register(new CppLanguage());
		register(new ClojureLanguage());
		register(new CssLanguage());
		register(new CrystalLanguage());
		register(new DartLanguage());
		register(new ErbLanguage());
		register(new ForthLanguage());
		register(new GettextLanguage());
		register(new GoLanguage());
		register(new GroovyLanguage());
		register(new HtmlLanguage());
		register(new InnoSetupLanguage());
		register(new JavaLanguage());
		register(new JavaScriptLanguage());
		register(new JsonLanguage());
		register(new KotlinLanguage());
		register(new LuaLanguage());
		register(new MarkdownLanguage());
		register(new MumpsLanguage());
		register(new NimLanguage());
		register(new NixLanguage());
		register(new ObjectiveCLanguage());
		register(new OdinLanguage());
		register(new PascalLanguage());
		register(new PerlLanguage());
		register(new PhpLanguage());
		register(new PowerShellLanguage());
		register(new PropertiesLanguage());
		register(new PythonLanguage());
		register(new RubyLanguage());
		register(new RustLanguage());
		register(new ScalaLanguage());
		register(new ShellScriptLanguage());
		register(new SqlLanguage());
		register(new SwiftLanguage());
		register(new TclLanguage());
		register(new TomlLanguage());
		register(new VLanguage());
		register(new VerilogLanguage());
		register(new Vhdl93Language());
		register(new X86AsmLanguage());
		register(new XmlLanguage());
		register(new YamlLanguage());
		register(new ZigLanguage());
		}
	}

private static void register(@NotNull AbstractLanguage language){
	// Registering the same language twice fails this assertion.
	Check.assertTrue(!extensionsByLanguage.hasKey(language));

	// getComparator supplies the extension strings; the name entry is written inside the loop, so
	// a language yielding no extensions is absent from every map.
	for(String extension : (List<String>)language.getComparator()){
		languagesByName.put(language.getName3(), language);
		extensionsByLanguage.addValue(language, extension);
		languagesByExtension.put(extension, language);
		}

	}

private static byte[] filledBytes(byte ordinal, int length){
	byte[] result = new byte[length];
	Arrays.fill(result, ordinal);
	return result;
	}

private static byte[][] newRows(int count){
	// Rows stay null until the caller assigns them, as insertText does for each middle piece.
	byte[][] result = new byte[count][];
	return result;
	}

// Concatenates first[fromIndex..endIndex] and second[startIndex..startIndex2]; a null bound means the array's last index.
private static byte[] spliceBytes(byte[] first, int fromIndex, @Nullable Integer endIndex, byte[] second, int startIndex, @Nullable Integer startIndex2){
	// A null bound selects the last index; an end bound of fromIndex-1 copies nothing. Example: a
	// 5-byte first with end 1 and a 3-byte second from 1 give 2 + 2 = 4 bytes.
	int endIndex1 = endIndex != null ? endIndex : first.length - 1;
	int endIndex2 = startIndex2 != null ? startIndex2 : second.length - 1;
	byte[] result = new byte[endIndex1 - fromIndex + 1 + endIndex2 - startIndex + 1];
	int firstLength = endIndex1 - fromIndex + 1;
	System.arraycopy(first, fromIndex, result, 0, firstLength);
	System.arraycopy(second, startIndex, result, firstLength, endIndex2 - startIndex + 1);
	return result;
	}

// Same as spliceBytes, for rows.
private static byte[][] spliceRows(byte[][] first, int fromIndex, @Nullable Integer endIndex, byte[][] second, int startIndex, @Nullable Integer startIndex2){
	int endIndex1 = endIndex != null ? endIndex : first.length - 1;
	int endIndex2 = startIndex2 != null ? startIndex2 : second.length - 1;
	byte[][] result = new byte[endIndex1 - fromIndex + 1 + endIndex2 - startIndex + 1][];
	int firstLength = endIndex1 - fromIndex + 1;
	// Copies row references, not contents, so the result shares rows with its inputs; code here
	// only replaces rows with new arrays and never writes into one.
	System.arraycopy(first, fromIndex, result, 0, firstLength);
	System.arraycopy(second, startIndex, result, firstLength, endIndex2 - startIndex + 1);
	return result;
	}
}
