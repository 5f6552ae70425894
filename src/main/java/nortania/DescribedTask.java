package nortania;

/**
 * Background task that describes itself for logs and thread names.
 */
public interface DescribedTask {
  String describe();
}
