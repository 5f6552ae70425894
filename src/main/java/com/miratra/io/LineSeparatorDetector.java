package com.miratra.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

import nortania.BugException;
import nortania.Check;

/**
 * This class is responsible for detecting the end of line
 * character used in a document while it is read. It distinguishes
 * standalone CR, CRLF and LF end of lines.
 * <p>
 * State changes are:<br />
 * MAIN: SYMBOL -> MAIN<br />
 * MAIN: CR -> RECEIVED_CR<br />
 * MAIN: LF -> MAIN(sawLf = true)<br />
 * MAIN: EOF -> FINISHED<br />
 * RECEIVED_CR: SYMBOL -> MAIN(sawLoneCr = true)<br />
 * RECEIVED_CR: CR -> RECEIVED_CR(sawLoneCr = true)<br />
 * RECEIVED_CR: LF -> MAIN(sawCrlf = true)<br />
 * RECEIVED_CR: EOF -> FINISHED(sawLoneCr = true)<br />
 * FINISHED: any symbol -> error<br />.
 */
public final class LineSeparatorDetector extends FilterReader {

  /**
   * Perform detection of line separator. The result represented by {@link LineEndingType}
   * and is never {@code null}.
   */
  @NotNull
  public static LineEndingType detect( @NotNull String text ) {
    LineSeparatorDetector detector = new LineSeparatorDetector( new StringReader( text ) );
    try {
      //noinspection StatementWithEmptyBody
      while( detector.read() != -1 ) {
        // read everything
      }
    } catch( IOException e ) {
      throw new BugException( e );
    }
    final LineEndingType result = detector.getLineEnding();
    return result;
  }

  private DetectorState state = DetectorState.MAIN;
  private boolean sawLf;
  private boolean sawLoneCr;
  private boolean sawCrlf;

  private int lineCount;
  private int column;


  public LineSeparatorDetector( @NotNull Reader in ) {
    super( in );
  }


  /**
   * Returns the next character in this stream. The operation is delegated to the
   * delegate stream.
   */
  @Override
  public int read() throws IOException {
    int c = super.read();
    if( c != -1 ) {
      processChar( (char) c );
    }
    return c;
  }


  /**
   * Copies characters into the specified buffer and determines line separator. The
   * operation is delegated to the delegate stream.
   */
  @Override
  public int read( char[] cbuf, int off, int len ) throws IOException {
    int read = super.read( cbuf, off, len );
    for( int i = 0; i < read; i++ ) {
      processChar( cbuf[i + off] );
    }
    return read;
  }


  /**
   * Returns the line separator detected. This method should only be called after the files
   * have been read successfully (no {@code IOException} in reading happened). Could return
   * {@code LineEndingType.UNKNOWN} if the line separator could not be determined, this could
   * be the case when the file has only one line. Returned result is never {@code null}.
   */
  @NotNull
  public LineEndingType getLineEnding() {
    if( !isFinished() ) {
      finish();
    }

    if( sawCrlf && !sawLf && !sawLoneCr ) {
      return LineEndingType.WINDOWS;
    } else if( sawLf && !sawCrlf && !sawLoneCr ) {
      return LineEndingType.UNIX;
    } else if( sawLoneCr && !sawLf && !sawCrlf ) {
      return LineEndingType.MAC;
    } else if( !sawCrlf && !sawLf && !sawLoneCr ) {
      return LineEndingType.UNKNOWN;
    } else {
      return LineEndingType.MIXED;
    }
  }


  /**
   * Every time we see an end of line, it increases count for number of lines seen.
   * This method can be called before or after file is fully read.
   */
  public int getLineCount() {
    return lineCount;
  }


  /**
   * Returns the current column position.
   */
  public int getColumn() {
    return column;
  }


  private void processChar( char c ) {
    // Only '\r' (carriage return) and '\n' (linefeed) are line separator
    // characters; every other character is a plain symbol.
    switch( c ) {
      case '\r':
        dispatch( DetectorSymbol.CR );
        break;
      case '\n':
        dispatch( DetectorSymbol.LF );
        break;
      default:
        dispatch( DetectorSymbol.SYMBOL );
        column++;
        break;
    }
  }


  /**
   * Should be called only when EOF is reached and the end of line detection is finished.
   * Will change the state to make sure that the end of state depends only on
   * characters seen.
   */
  private void finish() {
    dispatch( DetectorSymbol.EOF );
    Check.assertTrue( isFinished() );
  }


  // ---------- states ----------
  private boolean isFinished() {
    return state == DetectorState.FINISHED;
  }


  // switches between state and dispatches to current state
  private void dispatch( DetectorSymbol symbol ) {
    switch( state ) {
      case MAIN:
        stepMain( symbol );
        break;
      case RECEIVED_CR:
        stepReceivedCr( symbol );
        break;
      case FINISHED:
        throw new BugException( "Line-ending detection is already finished, can't process new symbols" );
    }
  }


  // relevant states see class comment
  // currently looking for the next pair of line separator
  private void stepMain( DetectorSymbol symbol ) {
    switch( symbol ) {
      case CR:
        state = DetectorState.RECEIVED_CR;
        break;
      case LF:
        sawLf = true;
        newLine();
        break;
      case EOF:
        state = DetectorState.FINISHED;
        break;
    }
  }


  // relevant states see class comment
  // currently reading the end of line
  private void stepReceivedCr( DetectorSymbol symbol ) {
    switch( symbol ) {
      case SYMBOL:
        sawLoneCr = true;
        newLine();
        state = DetectorState.MAIN;
        break;
      case CR:
        sawLoneCr = true;
        newLine();
        break;
      case LF:
        sawCrlf = true;
        newLine();
        state = DetectorState.MAIN;
        break;
      case EOF:
        sawLoneCr = true;
        newLine();
        state = DetectorState.FINISHED;
        break;
    }
  }


  // counts a new line and resets the column
  private void newLine() {
    lineCount++;
    column = 0;
  }
}
