/*
 * Static helpers for JSON handling. getByPath reads a value from a parsed json-simple object using
 * a slash-separated key path. Each step is type-checked through castIfPresent and checkType. A
 * null anywhere along the path gives null, and a value of the wrong type gives an IOException. The
 * static fields are read from system properties once, when the class is initialized.
 */
package nortania;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public abstract class JsonQuery
{
  protected static final Logger queryFile = Log2.getLogger("q.json");
  /**
   * Like the fields below, set when the class is initialized. Changing the property later has no
   * effect.
   */
  private static final int authFailurePercent = SystemProperties.getInt("debug.jsonQuery.randomAuthenticationFailurePercent", 0, 100, 0);
  public static final String debugDir = SystemProperties.getProperty("json.debugDir", null);
  private static final boolean debugHeaders = SystemProperties.getBoolean("json.debugHeaders", false);
  private static final BooleanOption gzipSetting = new GzipSetting();
  /**
   * Shared counter. AtomicInteger keeps increments correct across threads.
   */
  private static final AtomicInteger requestCounter = new AtomicInteger();

  @Nullable
  public static Object getByPath(@NotNull JSONObject json, @NotNull String path, @NotNull Class type)
  {
    if (json == null)
      fail(0);
    if (path == null)
      fail(1);
    if (type == null)
      fail(2);
    // Every key except the last must name a nested JSONObject. For {"a":{"b":"x"}}, path "a/b"
    // with String.class gives "x". For {"a":1}, the same path throws an IOException.
    List parts = TextUtil.split(path, "/", false);
    for (int i = 0; i < parts.size() - 1; i++) {
      Object value = json.get(parts.get(i));
      // A missing intermediate key ends the walk with null, not an exception.
      if (value == null)
        return null;
      json = (JSONObject) castIfPresent(value, JSONObject.class);
    }

    return castIfPresent(json.get(parts.get(parts.size() - 1)), type);
  }

  @NotNull
  @SneakyThrows
  public static Object checkType(@NotNull Object value, Class type)
  {
    if (value == null)
      fail(8);
    // Lombok's SneakyThrows lets this checked IOException leave without a throws clause. Callers
    // of getByPath receive it the same way.
    if (!type.isInstance(value))
      throw new IOException("Object '" + Debug.dump(value) + "' has unexpected type (expected: " + type.getName() + ").");
    if (value == null)
      fail(9);
    return value;
  }

  @Nullable
  private static Object castIfPresent(@Nullable Object value, @NotNull Class type)
  {
    // A null value is passed through as null. Only non-null values are type-checked.
    if (type == null)
      fail(45);
    if (value == null)
      return null;
    else
      return checkType(value, type);
  }

  private static void fail(int i)
  {
    // The code selects the message, the argument index and the exception type. fail(1) and
    // fail(45) report "Argument 1", fail(2) reports "Argument 2", and fail(8) reports "Argument
    // 0", all as IllegalArgumentException. fail(9) reports a null return as IllegalStateException.
    String message;
    switch (i) {
    case 6:
    case 9:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 33:
    case 37:
    case 42:
      message = "@NotNull method must not return null";
      break;
    default:
      message = "Argument %s for @NotNull parameter must not be null";
      break;
    }
    Object[] args;
    switch (i) {
    case 1:
    case 4:
    case 11:
    case 32:
    case 35:
    case 39:
    case 41:
    case 44:
    case 45:
      args = new Object[1];
      args[0] = "1";
      break;
    case 2:
    case 5:
    case 12:
    case 20:
    case 23:
    case 25:
    case 27:
    case 29:
      args = new Object[1];
      args[0] = "2";
      break;
    case 6:
    case 9:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 33:
    case 37:
    case 42:
      args = new Object[0];
      break;
    default:
      args = new Object[1];
      args[0] = "0";
      break;
    }
    String text = String.format(message, args);
    RuntimeException ex;
    switch (i) {
    case 6:
    case 9:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 33:
    case 37:
    case 42:
      ex = new IllegalStateException(text);
      break;
    default:
      ex = new IllegalArgumentException(text);
      break;
    }
    throw ex;
  }
}
