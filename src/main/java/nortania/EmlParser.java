/*
 * Walks an email's MIME structure with a mime4j token stream and reports every body it reaches,
 * with its MIME type, file name, charset and decoded content, to handlePart. parse first checks
 * the top-level header block, requiring exactly one Date and exactly one From field, then scans
 * the rest of the stream. Multipart sections are read by parseMultipart and parseBodyPart, which
 * call each other for nested multiparts. Every method advances the one shared token stream through
 * nextState, so they must run in document order, and emitPart reads whatever entity that stream is
 * currently positioned on.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.stream.EntityState;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeTokenStream;
import org.apache.james.mime4j.stream.RecursionMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EmlParser
{
  private static final Logger log = Log2.getLogger("filesystem.eml");
  
  private final MimeTokenStream tokenStream = new MimeTokenStream();
  /**
   * Current nesting level, used only to indent the per-state log lines.
   */
  private int depth;
  
  protected abstract void handlePart(String name, String mimeType, String charset, InputStream stream);

  protected EmlParser()
  {
    // With no recursion, mime4j does not parse embedded message/rfc822 parts as nested messages,
    // so they reach handlePart as ordinary bodies.
    tokenStream.setRecursionMode(RecursionMode.M_NO_RECURSE);
  }

  public void parse(InputStream stream) throws IOException, MimeException
  {
    // tokenStream.parse starts the stream at T_START_MESSAGE, which is checked before any call to
    // next.
    tokenStream.parse(stream);
    
    expect(EntityState.T_START_MESSAGE, tokenStream.getState());
    
    {
      expect(EntityState.T_START_HEADER, nextState());
 
      boolean hasDate = false;
      boolean hasFrom = false;
      
      EntityState state;
      while ((state = nextState()) == EntityState.T_FIELD)
      {
        String name = tokenStream.getField().getName();
        
        if ("Date".equals(name))
        {
          if (hasDate)
            throw new MimeException("Duplicate Date header");
          hasDate = true;
        }
        else if ("From".equals(name))
        {
          if (hasFrom)
            throw new MimeException("Duplicate From header");
          hasFrom = true;
        }
      }

      expect(EntityState.T_END_HEADER, state);
      
      // A duplicate is rejected as soon as it is seen; absence can be known only once the header
      // block has ended.
      if (!hasDate || !hasFrom)
        throw new MimeException("Date or From headers are missing");
    }
      
    {
      EntityState state;
      
      while ((state = nextState()) != EntityState.T_END_OF_STREAM)
      {
        if (state == EntityState.T_START_MULTIPART)
        {
          parseMultipart();
        }
        else if (state == EntityState.T_BODY)
        {
          // A non-multipart message body has no name or charset taken from its headers, so both
          // are passed empty.
          emitPart("", "");
        }
      }
      
    }
  }

  private EntityState nextState() throws IOException, MimeException
  {
    EntityState state = tokenStream.next();
    
    // Start states raise the depth after printing and end states lower it before printing, so a
    // start state and its matching end state are logged at the same indentation.
    if (log.isClosed())
    {
      switch (state)
      {
      case T_END_BODYPART:
      case T_END_HEADER:
      case T_END_MESSAGE:
      case T_END_MULTIPART:
        depth--;
        break;
      default:
        break;
      }
      
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < depth; i++)
        builder.append("  ");
      builder.append(state);

      if (state == EntityState.T_FIELD)
      {
        Field field = tokenStream.getField();
        builder
          .append(" ").append(field.getName())  
          .append(": ").append(field.getBody());
      }

      log.info(builder);

      switch (state)
      {
      case T_START_BODYPART:
      case T_START_HEADER:
      case T_START_MESSAGE:
      case T_START_MULTIPART:
        depth++;
        break;
      default:
        break;
      }
    }
    
    return state;
  }

  private void parseMultipart() throws IOException, MimeException
  {
    EntityState state;
    
    while ((state = nextState()) != EntityState.T_END_MULTIPART)
    {
      if (state == EntityState.T_START_BODYPART)
        parseBodyPart();
    }
  }

  /**
   * Headers come before the body, so name and charset are complete by the time T_BODY is reached.
   * When both Content-Type name and Content-Disposition filename are present, the one that appears
   * last wins.
   */
  private void parseBodyPart() throws IOException, MimeException
  {
    String name = "";
    String charset = "";
    
    EntityState state;
    while ((state = nextState()) != EntityState.T_END_BODYPART)
    {
      if (state == EntityState.T_FIELD)
      {
        Field field = tokenStream.getField();
        String fieldName = field.getName();
        
        if ("Content-Type".equals(fieldName))
        {
          String v = extractParam("charset", field.getBody());
          if (v != null)
            charset = v;
          v = extractParam("name", field.getBody());
          if (v != null)
            name = v;
        }
        else if ("Content-Disposition".equals(fieldName))
        {
          String v = extractParam("filename", field.getBody());
          if (v != null)
            name = v;
        }
      }
      else if (state == EntityState.T_BODY)
      {
        emitPart(name, charset);
      }
      else if (state == EntityState.T_START_MULTIPART)
      {
        parseMultipart();
      }
    }
  }

  @Nullable
  private String extractParam(String paramName, String headerBody)
  {
    final String prefix = paramName + "=";
    final String[] parts = headerBody.split(";");
    
    for (String part : parts)
    {
      String v = part.trim();
      try
      {
        v = DecoderUtil.decodeEncodedWords(v, DecodeMonitor.SILENT, null);
      }
      catch (IllegalArgumentException ex)
      {
        log.warn("Could not decode '" + v + "'", ex);
      }
      
      if (v.startsWith(prefix))
        return unquote(v.substring(prefix.length()));
    }

    return null;
  }

  private void emitPart(String name, String charset)
  {
    // Must be called while the stream is positioned on T_BODY, since the body descriptor and
    // decoded content come from the current entity.
    handlePart(name, tokenStream.getBodyDescriptor().getMimeType(), charset, tokenStream.getDecodedInputStream());
  }

  @NotNull
  private String unquote(String v)
  {
    // Needs more than two characters, so `"a"` becomes a, while an empty quoted value `""` is
    // returned unchanged.
    if (v.length() > 2 && v.startsWith("\"") && v.endsWith("\""))
      v = v.substring(1, v.length() - 1);
    return v;
  }

  private static void expect(EntityState expected, EntityState actual) throws MimeException
  {
    if (actual != expected)
      throw new MimeException(expected + " expected");
  }
}
