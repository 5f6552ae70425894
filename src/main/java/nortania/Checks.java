package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static assertions for internal logic; a failure is reported as a bug through {@link Check}.
 */
public final class Checks {
  private Checks() {
  }

  public static void check(boolean condition) {
    Check.check(condition, "");
  }

  public static void isTrue(boolean condition) {
    Check.check(condition, "");
  }

  public static void assertTrue(boolean condition) {
    Check.assertTrue(condition);
  }

  public static <T> @NotNull T notNull(@Nullable T obj) {
    Check.check(obj != null, "Object must not be null!");
    return obj;
  }
}
