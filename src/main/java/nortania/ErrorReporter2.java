/*
 * Reporting policy set by CrashAction that is always selected and takes its XML name from the
 * action's reporter, which must already be set.
 */
package nortania;

class ErrorReporter2 implements ToggleOption {
    final CrashAction owner;

    ErrorReporter2(CrashAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public String defaultXmlName() {
        return this.owner.reporter.defaultXmlName();
    }
}
