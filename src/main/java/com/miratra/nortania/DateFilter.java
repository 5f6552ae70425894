/*
 * Update check that bases its reminder decision on license validity: shouldRemind ignores the key
 * and returns whether the given license info is valid on the given date. All other behaviour comes
 * from the superclass.
 */
package com.miratra.nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import nortania.EvaluationLicense2;
import nortania.LicenseInfo2;
import nortania.NotificationEvents;
import nortania.UpdateCheck;
import nortania.UpdateConfig;

import com.miratra.sc.application.ApplicationRestarter;

class DateFilter extends UpdateCheck {
    final LicenseInfo2 dateFilter;

    DateFilter(NotificationEvents events, ApplicationRestarter restarter, String first, String second, UpdateConfig config, EvaluationLicense2 evaluationLicense, LicenseInfo2 licenseInfo) {
        // The license info is stored separately because the superclass constructor receives only
        // the evaluation license.
        super(events, restarter, first, second, config, evaluationLicense);
        this.dateFilter = licenseInfo;
    }

    @Override
    public boolean shouldRemind(@NotNull String key, @NotNull Date date) {
        return this.dateFilter.isValidOn(date);
    }
}
