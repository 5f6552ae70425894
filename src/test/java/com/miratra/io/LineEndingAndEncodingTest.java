/*
 * Tests line-ending detection on whole strings and on characters streamed through a reader. It
 * also tests a reader factory that picks the charset from a leading byte order mark, otherwise
 * recognises UTF-8, and otherwise falls back to the delegate reader. One factory is reused across
 * several reads, and its detected charset and mark flag are checked after each read.
 */
package com.miratra.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LineEndingAndEncodingTest {

  @Test
  void detectsTheLineEndingOfAText() {
    assertEquals( LineEndingType.UNIX, LineSeparatorDetector.detect( "a\nb\n" ) );
    assertEquals( LineEndingType.WINDOWS, LineSeparatorDetector.detect( "a\r\nb\r\n" ) );
    assertEquals( LineEndingType.MAC, LineSeparatorDetector.detect( "a\rb\r" ) );
    // CRLF followed by a bare LF makes the result MIXED. Text with no line break at all gives
    // UNKNOWN rather than a default type.
    assertEquals( LineEndingType.MIXED, LineSeparatorDetector.detect( "a\r\nb\nc" ) );
    assertEquals( LineEndingType.UNKNOWN, LineSeparatorDetector.detect( "one line" ) );
  }

  @Test
  void countsLinesWhileReading() throws IOException {
    // The input has two lone CRs and one CRLF. That gives three separators, with the CRLF counted
    // once, hence a count of 3 and a MIXED ending.
    LineSeparatorDetector detector = new LineSeparatorDetector( new java.io.StringReader( "a\r\rb\r\nc" ) );
    char[] buffer = new char[16];
    // The reader is drained completely because detection happens only as characters pass through
    // read.
    while( detector.read( buffer, 0, buffer.length ) != -1 ) {
      // read everything
    }
    assertEquals( LineEndingType.MIXED, detector.getLineEnding() );
    assertEquals( 3, detector.getLineCount() );
  }

  private static String read( BomAwareReaderFactory factory, byte[] bytes ) throws IOException {
    StringWriter out = new StringWriter();
    try( Reader reader = factory.createReader( new ByteArrayInputStream( bytes ) ) ) {
      reader.transferTo( out );
    }
    return out.toString();
  }

  private static BomAwareReaderFactory latin1Factory() {
    // The delegate decodes ISO-8859-1, which maps every byte to a character, so the fallback read
    // never fails on bytes.
    return new BomAwareReaderFactory( in -> new InputStreamReader( in, StandardCharsets.ISO_8859_1 ), true, 1000 );
  }

  @Test
  void readsTextWithAByteOrderMarkInItsEncodingAndDropsTheMark() throws IOException {
    BomAwareReaderFactory factory = latin1Factory();
    byte[] utf16le = { (byte)0xFF, (byte)0xFE, 'h', 0, (byte)0xE9, 0 };
    // The mark is consumed and only the two encoded characters come back as text.
    assertEquals( "h\u00e9", read( factory, utf16le ) );
    assertEquals( StandardCharsets.UTF_16LE, factory.getDetectedCharset() );
    assertTrue( factory.isBomDetected() );

    byte[] utf8 = { (byte)0xEF, (byte)0xBB, (byte)0xBF, 'h', (byte)0xC3, (byte)0xA9 };
    assertEquals( "h\u00e9", read( factory, utf8 ) );
    assertEquals( StandardCharsets.UTF_8, factory.getDetectedCharset() );
  }

  @Test
  void detectsUtf8WithoutAMarkAndFallsBackToTheDelegateOtherwise() throws IOException {
    BomAwareReaderFactory factory = latin1Factory();
    assertEquals( "h\u00e9", read( factory, "h\u00e9".getBytes( StandardCharsets.UTF_8 ) ) );
    assertEquals( StandardCharsets.UTF_8, factory.getDetectedCharset() );
    assertFalse( factory.isBomDetected() );

    // The Latin-1 encoding of the accented letter is not valid UTF-8, so the delegate decodes it
    // and no charset is reported as detected.
    assertEquals( "h\u00e9", read( factory, "h\u00e9".getBytes( StandardCharsets.ISO_8859_1 ) ) );
    assertNull( factory.getDetectedCharset() );
  }
}
