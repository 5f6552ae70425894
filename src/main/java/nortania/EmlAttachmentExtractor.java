/*
 * Gives each MIME part reported by the parser a file name that is unique within this extractor
 * instance, then passes it to saveAttachment. Unnamed parts are called "message", with the charset
 * and an extension taken from the MIME type, and a taken name gets a counter in parentheses before
 * its extension.
 */
package nortania;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;

public abstract class EmlAttachmentExtractor
  extends EmlParser
{
  /**
   * Holds every name handed out so far by this instance; it is never cleared, so names stay unique
   * across every part and every parse run with this object.
   */
  private final Set usedNames = new HashSet();
  
  protected abstract void saveAttachment(String name, String mimeType, InputStream stream);
  
  protected EmlAttachmentExtractor()
  {
  }
  
  @Override
  protected final void handlePart(String name, String mimeType, String charset, InputStream stream)
  {
    // A name or charset for which PathUtils.toPathOrNull returns null is dropped and treated as
    // absent.
    if (name.length() > 0 && PathUtils.toPathOrNull(name) == null)
      name = "";
    
    if (charset.length() > 0 && PathUtils.toPathOrNull(charset) == null)
      charset = "";
    
    String namePart = name;
    String extPart = "";

    if (name.isEmpty())
    {
      namePart = "message";
      
      if (mimeType.equals("text/plain"))
        extPart += ".txt";
      else if (mimeType.equals("text/html"))
        extPart += ".html";
      else if (mimeType.equals("application/pdf"))
        extPart += ".pdf";
      
      if (charset.length() > 0)
        charset = "-" + charset;
      
      // For example text/plain with charset utf-8 becomes "message-utf-8.txt"; an unknown MIME
      // type gives no extension, as in "message-utf-8".
      name = namePart + charset + extPart;
    }
    else
    {
      final int dotIndex = EncodingWriters.lastDotIndex(name);
      if (dotIndex >= 0)
      {
        namePart = name.substring(0, dotIndex);
        extPart = name.substring(dotIndex);
      }
    }

    // Counters start at 1 and rise until an unused name is found, so a second unnamed utf-8 text
    // part becomes "message-utf-8(1).txt".
    if (!usedNames.add(name))
    {
      int i = 1;
      while (true)
      {
        name = namePart + charset + "(" + i + ")" + extPart;
        if (usedNames.add(name))
          break;

        ++i;
      }
    }

    saveAttachment(name, mimeType, stream);
  }
}
