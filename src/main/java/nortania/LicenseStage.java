/*
 * Named license stages, each with a fixed day count returned by getDays; for example, the
 * non-commercial warning has 6.
 */
package nortania;

public enum LicenseStage {
    nonCommercialWarning(6),
    nonCommercialLimit(9),
    evaluationStart(12),
    evaluationEnd(14);

    private final int days;

    private LicenseStage(int days) {
        this.days = days;
    }

    public int getDays() {
        return this.days;
    }
}
