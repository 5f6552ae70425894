/*
 * Presents a TextLines as a LineSource, forwarding the line count and each line unchanged.
 */
package nortania;

class LinesAdapter implements LineSource{

final TextLines lines;

LinesAdapter(TextLines lines){
	this.lines = lines;
	}

@Override
public int getLineCount(){
	return lines.getLineCount();
	}

@Override
public String getLine(int index){
	return lines.getLine(index);
	}
}
