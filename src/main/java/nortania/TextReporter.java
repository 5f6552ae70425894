package nortania;

import org.jetbrains.annotations.Nullable;

public interface TextReporter {

  TextReporter NONE = new TextReporter() {
    @Override
    public void setText( String text ) {
    }
  };

  /**
   * Sets the text that describes the running operation.
   */
  void setText( @Nullable String text );

}
