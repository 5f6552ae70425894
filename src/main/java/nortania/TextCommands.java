package nortania;

/** Settings of the text editing commands of editor documents and text views. */
public interface TextCommands extends SearchContext {

  /** Whether left/right caret movement stops at line start and end. */
  boolean isSmartNavigation();
}
