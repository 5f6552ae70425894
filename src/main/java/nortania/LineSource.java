package nortania;

/** Source of text lines (count and line text) used to load text models. */
public interface LineSource {

  int getLineCount();

  String getLine(int index);
}
