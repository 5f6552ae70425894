/*
 * Action that installs a crash reporting policy, turns debugging off and throws a
 * TestCrashException stamped with the current time.
 */
package nortania;

public class CrashAction extends Action {
   ToggleOption reporter;

   @Override
   protected void execute() {
      BugFileReporter.setReportingPolicy(new ErrorReporter2(this));
      BugFileReporter.setDebugging(false);
      throw new TestCrashException(String.valueOf(System.currentTimeMillis()));
   }
}
