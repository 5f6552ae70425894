/*
 * Contract for license details: product name, optional license name and expiry date, and whether a
 * given license stage has been reached. It also carries version and update info.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EvaluationLicense2 extends VersionInfo, UpdateInfo {
    @NotNull
    String getProductName();

    @Nullable
    String getLicenseName();

    @Nullable
    Date getExpiryDate();

    boolean isStageReached(@NotNull LicenseStage stage);
}
