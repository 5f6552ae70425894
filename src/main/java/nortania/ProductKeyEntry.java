/*
 * Holds a key name, key text and optional license type that loadLicense passes to readLicense.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class ProductKeyEntry {
    final String name;
    final String key;
    final @Nullable LicenseType type;

    public ProductKeyEntry(String name, String key, @Nullable LicenseType type) {
        this.name = name;
        this.key = key;
        this.type = type;
    }
}
