package nortania;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of settings described by a descriptor annotation on the subclass (or on its extends clause).
 * The value is read from the system properties named by the descriptor's key and alternates.
 */
public abstract class Setting {
  /** Property names to look up, the alternates first, the key last (it takes precedence). */
  protected final List<String> propertyNames = new ArrayList<>();
  private boolean cached;
  @Nullable
  private Object cachedValue;

  protected Setting(@NotNull Class<? extends Annotation> descriptorType) {
    final Annotation descriptor = findDescriptor(getClass(), descriptorType);
    for (Method method : descriptorType.getDeclaredMethods()) {
      final Object value = readElement(method, descriptor);
      switch (method.getName()) {
        case "key" -> { }
        case "def" -> setValue(value);
        case "alternates" -> {
          for (String name : ((String)value).split(",")) {
            if (!name.isBlank()) {
              propertyNames.add(name.trim());
            }
          }
        }
        default -> setProperty(method.getName(), value);
      }
    }
    propertyNames.add((String)readElement("key", descriptorType, descriptor));
  }

  /** Receives the default value of the descriptor. */
  protected abstract void setValue(Object value);

  /** Receives any further descriptor element, e.g. "min" or "options". */
  protected abstract void setProperty(String name, Object value);

  protected final boolean hasCachedValue() {
    return cached;
  }

  @Nullable
  protected final Object getCachedValue() {
    return cachedValue;
  }

  protected final void setCachedValue(@Nullable Object value) {
    cachedValue = value;
    cached = true;
  }

  @NotNull
  private static Annotation findDescriptor(@NotNull Class<?> type, @NotNull Class<? extends Annotation> descriptorType) {
    for (Class<?> c = type; c != null && c != Setting.class; c = c.getSuperclass()) {
      Annotation descriptor = c.getAnnotation(descriptorType);
      if (descriptor == null) {
        final AnnotatedType superType = c.getAnnotatedSuperclass();
        descriptor = superType != null ? superType.getAnnotation(descriptorType) : null;
      }
      if (descriptor != null) {
        return descriptor;
      }
    }
    throw new IllegalStateException(type.getName() + " lacks the @" + descriptorType.getSimpleName() + " descriptor");
  }

  private static Object readElement(@NotNull String name, @NotNull Class<? extends Annotation> descriptorType, @NotNull Annotation descriptor) {
    try {
      return readElement(descriptorType.getMethod(name), descriptor);
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object readElement(@NotNull Method method, @NotNull Annotation descriptor) {
    try {
      return method.invoke(descriptor);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new IllegalStateException(e);
    }
  }
}
