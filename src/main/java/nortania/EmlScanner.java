/*
 * Parser whose part handler does nothing, so a parse only checks that the message structure can be
 * read.
 */
package nortania;

import java.io.InputStream;

class EmlScanner extends EmlParser {

  @Override
  protected void handlePart(String fileName, String contentType, String contentId, InputStream body) {
  }

}
