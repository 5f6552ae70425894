/*
 * Writes json-simple objects and arrays as indented text, with the indent string repeated once per
 * nesting level. Object keys are written in sorted order, so the same data always produces the
 * same text. depth is the only mutable state, and it is shared by the recursive writeObject,
 * writeArray and writeValue calls.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JsonWriter
{
  private final String indent;
  private final Writer out;
  /**
   * Current nesting level. It is raised while writing the contents of an object or a non-empty
   * array, and restored afterwards.
   */
  private int depth;

  public JsonWriter(String indent, Writer out)
  {
    this.indent = indent;
    this.out = out;
  }

  @SneakyThrows
  public void writeObject(JSONObject o) throws IOException
  {
    out.write("{");
    newline();
    depth++;
    try {
      List keys = new ArrayList(o.keySet());
      // Sorting the keys makes the output independent of HashMap order. Every key must be a
      // String, or the cast throws.
      keys.sort((Comparator<String>) String::compareTo);
      for (Iterator i = keys.iterator(); i.hasNext(); ) {
        String key = (String) i.next();
        writeIndent();
        out.write('"');
        out.write(JSONValue.escape(key));
        out.write('"');
        out.write(": ");
        Object value = o.get(key);
        // A comma follows every entry except the last. With indent "  ", {"b":1,"a":[]} is written
        // as the lines {, then   "a": [],, then   "b": 1, then }.
        writeValue(value, i.hasNext());
        newline();
      }

    } finally {
      // Restoring depth in finally keeps later indentation correct even when a write throws.
      depth--;
    }
    writeIndent();
    out.write("}");
    // Only a top-level object gets a trailing newline. Nested objects leave the line open for a
    // comma.
    if (depth == 0)
      newline();
  }

  @SneakyThrows
  private void writeArray(JSONArray values)
  {
    out.write("[");
    // An empty array is written as "[]" on one line. Otherwise each element goes on its own
    // indented line.
    if (values.size() > 0) {
      newline();
      depth++;
      try {
        for (Iterator i = values.iterator(); i.hasNext(); ) {
          Object value = (Object) i.next();
          writeIndent();
          writeValue(value, i.hasNext());
          newline();
        }

      } finally {
        depth--;
      }
      writeIndent();
    }
    out.write("]");
  }

  @SneakyThrows
  private void writeValue(Object value, boolean hasNext)
  {
    if (value == null) out.write("null");
    else if (value instanceof JSONObject) writeObject((JSONObject) value);
    else if (value instanceof JSONArray) writeArray((JSONArray) value);
    else JSONValue.writeJSONString(value, out);
    if (hasNext)
      out.write(",");
  }

  private void newline() throws IOException
  {
    out.write("\n");
  }

  private void writeIndent() throws IOException
  {
    for (int i = 0; i < depth; i++)
      out.write(indent);

  }
}
