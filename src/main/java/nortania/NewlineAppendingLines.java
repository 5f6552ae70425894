/*
 * Gives every line but the last a trailing newline. The line count is read once at construction,
 * so later growth of the source is not seen.
 */
package nortania;

class NewlineAppendingLines implements LineSource{

private final int lineCount;
final LineSource source;
final SyntaxColorizer colorizer;

NewlineAppendingLines(SyntaxColorizer colorizer, LineSource source){
	this.colorizer = colorizer;
	this.source = source;
	lineCount = source.getLineCount();
	}

@Override
public int getLineCount(){
	return lineCount;
	}

@Override
public String getLine(int index){
	String line = source.getLine(index);
	return index < lineCount - 1 ? line + "\n" : line;
	}
}
