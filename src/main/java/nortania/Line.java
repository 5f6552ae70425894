/*
 * One line of input, made of its bytes and its start offset. Equality and hash use only the bytes,
 * so equal text found at different offsets compares equal.
 */
package nortania;

public final class Line {

  private final long offset;

  private final byte[] content;

  public Line( final long offset, final byte[] content ) {
    this.offset = offset;
    this.content = content;
  }

  @Override
  public boolean equals( final Object other ) {
    if( other == null || other.getClass() != getClass() ) {
      return false;
    }

    byte[] otherContent = ( (Line)other ).content;
    if( this.content.length != otherContent.length ) {
      return false;
    }

    for( int i = 0; i < this.content.length; i++ ) {
      if( this.content[ i ] != otherContent[ i ] ) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    for( byte b : this.content ) {
      // The hash is a base-31 polynomial over signed bytes. For example, bytes {1, 2} give 1*31+2
      // = 33.
      hash = hash * 31 + b;
    }
    return hash;
  }

  @Override
  public String toString() {
    // Decodes with the platform default charset.
    return new String( content );
  }

  public byte[] getContent() {
    return this.content;
  }

}
