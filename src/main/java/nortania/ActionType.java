/*
 * Defines a closed set of named action constants (download, report and none), created only through
 * the private constructor.
 */
package nortania;

public final class ActionType extends NamedConstant {
   public static final ActionType DOWNLOAD = new ActionType("download");
   public static final ActionType REPORT = new ActionType("report");
   public static final ActionType NONE = new ActionType("none");

   private ActionType(String name) {
      super(name);
   }
}
