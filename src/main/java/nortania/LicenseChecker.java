/*
 * Decides whether a signed license can be used, and how, by loading a license file against a list
 * of product keys and classifying it into a LicenseState. loadLicense is the entry point for every
 * read: it tries the subclass keys and then one built-in key. getLicenseStatus applies its date,
 * stage, blocked-key and revocation checks in a fixed order. The shared settings object supplies
 * both the stage checks and the build's release date. findLicensePath and prepareUpdate use these
 * steps to accept a license file from the default location, and copyInto stores it when it extends
 * the current license.
 */
package nortania;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.miratra.io.EncodingWriters;
import com.miratra.io.FileInputSource;
import com.miratra.io.StreamOpener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseChecker extends LicenseFile {
    /**
     * Entries are cast to ProductKeyEntry in loadLicense, so any other element type throws
     * ClassCastException. The returned list is copied, not modified.
     */
    protected abstract List getKnownKeys();

    /**
     * Returns true when the license has no free-updates end date, or when day is on or before that
     * date. getLicenseStatus reports OUTDATED when this is false.
     */
    public static boolean isUpdateExpired(LicenseInfo3 licenseInfo, Date day) {
        return isNotAfter(licenseInfo.getFreeUpdatesUntil(), day);
    }

    /**
     * A null expiry counts as unlimited. The test is inclusive, so a day equal to the expiry still
     * returns true.
     */
    public static boolean isNotAfter(@Nullable Date expiryDate, Date day) {
        return expiryDate == null || !day.after(expiryDate);
    }

    /**
     * Without a signing date there is no effective expiry. Otherwise the result is the signing
     * time plus 2,592,000,000 ms (30 days). The 86400L literal keeps the product in long
     * arithmetic.
     */
    public static @Nullable Date getEffectiveExpiry(@NotNull LicenseInfo3 licenseInfo) {
        final Date releaseDate = licenseInfo.getSignedAt();
        if (releaseDate == null) return null;

        //  Thirty days after the release date.
        long expiry = releaseDate.getTime() + 30 * 86400L * 1000;
        // If validUntil is 10 days after signing, Math.min picks it over the 30-day value.
        final Date validUntil = licenseInfo.getValidUntil();
        if (validUntil != null) {
            //   The expiry date can't be later than validUntil!
            expiry = Math.min(expiry, validUntil.getTime());
        }
        return new Date(expiry);
    }

    /**
     * Compares the parsed date with the current clock. An unparseable string counts as past.
     */
    protected static boolean isDatePast(String dateString) {
        try {
            final Date date = Settings.parseDate(dateString, true);
            return System.currentTimeMillis() > date.getTime();
        } catch (ParseException e) {
            // A parse failure is treated as an elapsed date.
            return true;
        }
    }

    /**
     * Supplies the stage checks and the release date used in getLicenseStatus.
     */
    private final EvaluationLicense2 settings;
    /**
     * Used only to report load failures in prepareUpdate.
     */
    private final Logger logger;

    protected LicenseChecker(@NotNull Path licenseFile, @NotNull EvaluationLicense2 settings, @NotNull Logger logger) {
        super(licenseFile, Environment.licenseFileName());
        this.settings = settings;
        this.logger = logger;
    }

    /**
     * Returns true when the key starts with any listed prefix. Because && binds tighter than ||,
     * allowRecentKeys gates only the two prefixes it follows. The others match regardless of the
     * date.
     */
    protected boolean isKnownKey(@NotNull LicenseInfo3 licenseInfo) {
        final boolean allowRecentKeys = isDatePast("2024-04-30");

        //  Keys that are no longer accepted; the two marked ones only after the date above.
        final String key = licenseInfo.getLicenseKey();
        return
           key.startsWith("2D6t9aSmSTMnMmV6a68tKdP9Kask3EQj")
        || key.startsWith("24ahghZc2JHFUuQNGNp6rxtRCukeN2nA")

        ||  key.startsWith("2lCH3Y36fK5uAQUk2n4iGubjuNYqgpDg")
        ||  key.startsWith("4A1VtjoMmTArKTuvMrY5hI1n3Cy5oToZ")

        ||  key.startsWith("3hb2lDjddlcmhBcnlbBWRB2E7wccf2WF")
        ||  key.startsWith("3wbvvZ9nhyjYysqRwxtx4KwJzMRl6ZQ6")

        ||  key.startsWith("4923GCsGqPCWWQvNsAYrjA8JG1eOi6dg")

        ||  key.startsWith("2wooVKtKlWKzBWSVbaw2x8wUtk6y4f8D")
        ||  key.startsWith("2xE2Uq1qlZAflDHQBjDW3L2wE8RAGLR7")

        ||  key.startsWith("2wLRCIUvl1NyCLHJjgY1ACw6GnFksaTy")
        ||  key.startsWith("Yg2tQJXawfpwIIIzJtoiqEFkxgpBNWg8")

        ||  key.startsWith("3Vb1nGnwdDUQQE53mXiXniDUWIYHRlG2")
        ||  key.startsWith("q51QQVzVhjUUAuayxgaliPLiQDZKvOJu")

        ||  key.startsWith("8t3ADxd4bELVILFyUHqLfgA8W2Pu8sTl")
        ||  key.startsWith("4NNLiDrhIPHfqWBwaWrKCXjQwDiISNZ2")

        ||  key.startsWith("8Z9MbkwhH4cbUjj2UnEZsHp8VS97w5BS")
        ||  key.startsWith("4Xt4GZH4mn9qHq1Uziok47VWuc3ZMN9v")

        ||  key.startsWith("4lBH5f59KsghHOEMksaVId7sPGK8ncGf")
        ||  key.startsWith("2vjaAn2OCG6jzVWxbELuRX7y3fSXQNnu")

        ||  key.startsWith("3GTw3qBs9MqMOCyFbe6yKL79DtpHbuCp")
        ||  key.startsWith("4UwX6EZDClXRbnylXGEgY7Yrqr1o6ZZX")

         || key.startsWith("24NNRMh2K1H4hv8T7ijFzuwxzweWs13d")
         || key.startsWith("3KcFDtm2Uet1LtgVKHN3B8cxMCs4E9Ru")

         || key.startsWith("wOtt8w5g61k6B1WS6RLv3RdWncU3VE1H")
         || key.startsWith("2jFoUgvsrlQG6bmM5Hj3N7jleelUwQvh")

         || key.startsWith("2QXt9oViZ7KDywCd6U1JlVLwbL5M2Uue")
         || key.startsWith("AHIBVNaMT1gYBY4HYMft95z93WTt4ABs")

         || key.startsWith("47xJztSLAeiiSH9CuHBI3t1IbNvKDmak")
         || key.startsWith("47yx1U7XhJDwh57umrT2CHaVNFALOyQh")

         || key.startsWith("2OF2qWzahuTtQ7zEziCVXgtSBTFwNHuX")
         || key.startsWith("2MCryKonhkL7ESF6QG9hJ81333F9PA5H")

         || key.startsWith("4cwlcbQaflO1yLi6AKOYjJHLgvOJUEQU")
         || key.startsWith("f1m8yO7vMGp93p3WomJyAjLyfnJvx6rT")

         || key.startsWith("4Z9Egz3ZmHUvllxD98Xu9YCoaMArDdEj")

         || key.startsWith("3G5c4UOCvlQUdCPP4VAObwfqVwfJG2Rb")

         || key.startsWith("9kIppALmSm1QbnNDAVmUzUoS3oaJioYg")

         || key.startsWith("27CFE78FBQ2SxxoM2DlYPmzo1fuKiHWy")
         || key.startsWith("4dkN1s9PkkwYnSQvHtk4p51wJ9U5THF6")
         || key.startsWith("2lVUE7FRs2gGSrgCWEcUBNiy1tT6HcH9")

         || key.startsWith("4w7E2ti33Jbt61xxfLphunb9JysN2I6Y")

         || key.startsWith("2BD5sISESKvY9SBVr1vqIKhpdY4zoKhX")
         || key.startsWith("2sSjVo9vrvBzdqa1Es7gbAZaY37V4RQh")

         || key.startsWith("2GLm727Ly4n1w4QvEQSGLze6PkWjdHHe")

         || key.startsWith("4kt3yJIoLppAz9ZdcJmxb7PIFxfFJokA")

         || key.startsWith("2bYbSMPYYE8B38mm2RxfgwyXZpyROgub")
         || key.startsWith("331RJXj32l4bS3RvWinf4GrOGZTwiDSc")

         || key.startsWith("im6ZKTZroAnfWaseOtn2jkAB8ovpwP1G")
         || key.startsWith("2go4sLouR73W3AQbLVCocQ9SE4ulAHvY")

         || key.startsWith("3CT1pL6hodKGUE828RWLbstRCBw7ylZO")
         || key.startsWith("3v9cUxhIC7tJVvM8bWH47lXnrh4CHLsR")

        || key.startsWith("3xZZRBIoC1MqwVQsAAo5JPmU85Jxqojm") && allowRecentKeys
        || key.startsWith("2HNorBVBMzozUtRaRr3E8hMBG8fjnJAL") && allowRecentKeys

        || key.startsWith("BLj-QVQS8-xBcOR-Ff3gG-65AJy-7pvVx-2NeTf-mjpx6-DwoPk");
    }

    /**
     * Always false here. It is the last check in getLicenseStatus before VALID, and a subclass can
     * override it.
     */
    protected boolean isRevoked(@NotNull LicenseInfo3 licenseInfo) {
        return false;
    }

    @Nullable
    public License readProfessionalLicense(Path path) {
        // The same source is read twice: once to parse and check the license, then again to
        // capture its raw bytes.
        final FileInputSource in = new FileInputSource(path);
        final LicenseInfo3 info;
        try {
            info = loadLicense(in).getInfo();
            // Non-professional licenses and blocked keys give null before any bytes are copied.
            if (!isUsableProfessional(info)) return null;
        } catch (ConfigException | IOException e) {
            return null;
        }

        //  Read the raw file content.
        try {
            // 2000 is only the initial buffer size; the stream grows for larger files.
            final ByteArrayOutputStream out = new ByteArrayOutputStream(2000);
            try (InputStream signatureStream = in.open()) {
                EncodingWriters.copy(signatureStream, out);
                return License.create(info, out.toByteArray());
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    public String decodeContent(@NotNull License content) {
        try {
            //  Join all lines of the content.
            try (InputStream stream =
                     new ByteArrayInputStream(content.getSignature())) {
                // Lines come from the signature bytes through SignatureVerifier's reader. They are
                // joined with '\n' separators, with no trailing newline, and then passed to
                // TextUtil.trimToNull.
                final BufferedReader reader = SignatureVerifier.openSignatureReader(stream);

                final StringBuilder result = new StringBuilder(1000);
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (result.length() > 0) {
                        result.append('\n');
                    }
                    result.append(line);
                }

                return TextUtil.trimToNull(result.toString());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The first key whose readLicense call succeeds wins. A ConfigValueException moves on to the
     * next key. An IOException or any other ConfigException propagates at once without trying the
     * remaining keys. The method throws ConfigValueException only when every key is rejected.
     */
    public License loadLicense(StreamOpener stream) throws IOException, ConfigException {
        //  First try the keys of the subclass.
        List productKeys = new ArrayList<>(getKnownKeys());

        //  Then try the built-in key.
        productKeys.add(new ProductKeyEntry(
            "4j5-hSPDa-arxN8-2rMWk-Roz1d-3d0GN-IMZka-CvEba-" +
            "DRLa0-EcFnA-SbiCq-mCCBQ-nc9C2-ZxCsO-xw8aY-joA7V-" +
            "Z6cbx-zRWIE-LnoeM-mVeIZ-dmRIH-eiYHP-ItW<j-2HQyE-" +
            "tCDfN-8R6IE-ftyp3-<YI98-dkPN5-soEEq-1zuaE-vqpVc-" +
            "LDSx6-Z5I0D-ObG5P-<wcLB-2gmn1-UR3DF-Lg6ol-SvnDn-" +
            "Lllqr-K0imT-1OAiN-07Ieo-9h5JG-CTupY-6xXc>-n5v<Y-" +
            "TuCfd-TRSg<-<wZtG-MfnVJ-xRY3O-6BpO2-xY9Pj-0oxO5-" +
            "CoqE0-KcdTP-UAC<s-LcH0j-r3qjF-64GPV-doa4C-GfQm8-" +
            "n<>HV-1gHI8-nYD>S-RPhDP-kvfKA-Aprzl-2iBgE-ChYun-" +
            "JHp<n-AHkgZ-nZenO-P4y8h-aUB1g-4BkeZ-GTRDE->D8sR-" +
            "HW7aO-4DSca-tmfck-R2iWg-Gysg<-i9ob8-6ehzq-p0iwU-" +
            "jdpn9-s<MVN-px>tl-omqL0-zMZj1-CSaQS-r0mvj-uNBej-" +
            "hE8Wr-tZMGj-XQbcC-6wjGs-yVpeU-ZPIkZ-0VD7C-bqnX7-" +
            "fWZrk-Fq6dt-0ROTd-c38bZ-2fR73-2UyDG-8BcAg-FqKiw-" +
            "kGWb2-D1a5S-3V5K8-1E7mo-X9Ca8-gFkek-hERn7-PbKIL-" +
            "631wS-2up3S-DUNz4-R3FKX-khfRA-ialHT-6alOl-K6twC-" +
            "Z0GY<-tQoC>-R4ofo-VjOB8-GdlVv-r5>de-u1juc-6uZoZ-NiTN9",
            "20-r8EOh-PSq>G-j9mcY-ombtB-A46iL-4iVEI-T77Bx-" +
            "qblms-Y0bfo-hxfCB-FA>Pd-ZmUWe-rhV8P-cV6JP-8<RfK-" +
            "PtOxI-XuTVj-EogOH-N4KZL-0VaRb-yds4M-yvOnc-tDe81-" +
            "nxjmX-Z4VER-SG1oK-8KKIi-O1hLb-Qs2qv-H02X0-4vO4L-" +
            "V1Ss4-SZjp7-TmYLN-vMmUM-IB5<x-o4dnp-iTvS>-UvVec-" +
            "7hKiC-JXpyy-pc5ex-uGg3y-EGFL0-EzEVs-SgyUx-FgDvw-" +
            "4KpFb-hfajl-DBtMn-mE9VC-2t7ua-sId2R-8Ri0m-dM5TV-" +
            "hD9Vy-YZKuU-AD2YB-lLkcA-sNLvw-nexsZ-q<hB>-4GuT4-" +
            "EljKr-wLtP1-6FphB-hIiVu-<8UYp",
            LicenseType.nonCommercial));

        for (ProductKeyEntry entry : (List<ProductKeyEntry>) productKeys) {
            try {
                return readLicense(stream, entry.name, entry.key, true, entry.type);
            } catch (ConfigValueException e) {
                //  Try other keys.
            }
        }
        throw new ConfigValueException();
    }

    public @NotNull LicenseState getLicenseStatus(LicenseInfo3 licenseInfo) {
        final LicenseType licenseType = licenseInfo.getType();
        // Non-commercial and hobby licenses return here, before any date or key checks, so their
        // dates never make them EXPIRED.
        if (licenseType == LicenseType.nonCommercial || licenseType == LicenseType.hobby) {
            if (settings.isStageReached(LicenseStage.nonCommercialLimit)) {
                return LicenseState.NON_COMMERCIAL_LIMIT_REACHED;
            } else {
                return LicenseState.NON_COMMERCIAL;
            }
        }

        final Date now = new Date();

        //  Respect validUntil date.
        final Date validUntil = licenseInfo.getValidUntil();
        // The checks run in a fixed order: validUntil, the 30-day effective expiry, evaluation
        // handling, blocked keys, update coverage, then revocation. The first one that matches
        // decides the state.
        if (validUntil != null && now.after(validUntil)) {
            return LicenseState.EXPIRED;
        }

        //  Respect the effective expiry date.
        final Date effectiveExpiry = getEffectiveExpiry(licenseInfo);
        // Because the effective expiry is derived from the signing date, any license carrying one
        // becomes EXPIRED once more than 30 days have passed since signing.
        if (effectiveExpiry != null && now.after(effectiveExpiry)) {
            return LicenseState.EXPIRED;
        }

        //  Respect evaluation end date for evaluation licenses.
        if (licenseType == LicenseType.evaluation) {
            if (settings.isStageReached(LicenseStage.evaluationEnd)) {
                return LicenseState.EVALUATION_EXPIRED;
            }
            if (now.after(licenseInfo.getValidUntil())) {
                return LicenseState.EVALUATION_EXPIRED;
            }
            return LicenseState.EVALUATION;
        }

        //  Blocked keys.
        if (isKnownKey(licenseInfo)) {
            return LicenseState.REJECTED;
        }

        //  Updates of the license must cover this build.
        if (!isUpdateExpired(licenseInfo, settings.getReleaseDate())) {
            return LicenseState.OUTDATED;
        }

        if (isRevoked(licenseInfo)) {
            return LicenseState.REJECTED;
        }

        return LicenseState.VALID;
    }

    public final @Nullable Path findLicensePath() {
        // Only the default file is considered. It is returned when it loads, has a valid status,
        // and passes the professional seat check.
        final Path pfl1 = getDefaultFile();
        if (isValidLicenseFile(pfl1) != null) {
            return pfl1;
        }

        return null;
    }

    /** Accepts the license file at the default location only if it extends the current license. */
    public @Nullable Pair prepareUpdate(@Nullable LicenseInfo3 currentLicenseInfo) {
        try {
            Path updatePath = findLicensePath();
            if (updatePath == null) return null;

            // The file is loaded a second time here; findLicensePath already loaded it to check
            // it.
            License license = loadLicense(new FileInputSource(updatePath));
            final LicenseInfo3 licenseInfo = license.getInfo();
            final LicenseState state = getLicenseStatus(licenseInfo);
            if (state != LicenseState.VALID) return null;

            //  Don't update if the file contains a more limited license.
            if (currentLicenseInfo != null) {
                // isAfter is false when either date is null, so a missing date neither blocks the
                // update nor counts as an extension. If the current free-updates date is later
                // than the new one, the file is refused.
                if (isAfter(currentLicenseInfo.getFreeUpdatesUntil(), licenseInfo.getFreeUpdatesUntil()) ||
                    isAfter(currentLicenseInfo.getSupportUntil(), licenseInfo.getSupportUntil())     ||
                    isAfter(currentLicenseInfo.getValidUntil(), licenseInfo.getValidUntil()))
                {
                    return null;
                }

                // Identical dates make this false, so re-offering the same license returns null.
                // With no current license, any VALID file is accepted.
                final boolean significantUpdate =
                    isAfter(licenseInfo.getFreeUpdatesUntil(), currentLicenseInfo.getFreeUpdatesUntil()) ||
                    isAfter(licenseInfo.getSupportUntil(), currentLicenseInfo.getSupportUntil())   ||
                    isAfter(licenseInfo.getValidUntil(), currentLicenseInfo.getValidUntil());

                if (!significantUpdate) return null;
            }

            // The file is copied only after every check has passed. A failure here is logged and
            // gives null.
            copyInto(updatePath);

            return new Pair(license, state);
        } catch (IOException|ConfigException e) {
            logger.error(e.getMessage(), e);
        }

        return null;
    }

    public LicenseInfo3 createLicense(@NotNull Date now, @NotNull Date validUntil) {
        return LicenseInfo3.createEvaluation(now, validUntil);
    }

    private @Nullable License isValidLicenseFile(Path licenseFile) {
        License license;
        try {
            final FileInputSource in = new FileInputSource(licenseFile);
            license = loadLicense(in);
        } catch (ConfigException | IOException e) {
            return null;
        }
        final LicenseInfo3 licenseInfo = license.getInfo();

        // Loading or key failures also give null instead of an exception.
        if (!getLicenseStatus(licenseInfo).isValid()) return null;

        //  Only professional licenses for at least 10 users.
        if (licenseInfo.getType() != LicenseType.professional || licenseInfo.getLicenseCount() < 10) return null;

        return license;
    }

    private boolean isUsableProfessional(LicenseInfo3 info) {
        // Unlike isValidLicenseFile, this applies neither the seat minimum nor the date checks.
        return info.getType() == LicenseType.professional && !isKnownKey(info);
    }

    /**
     * A strict comparison: equal dates or any null give false.
     */
    private static boolean isAfter(@Nullable Date earlyTime, @Nullable Date laterTime) {
        return earlyTime != null && laterTime != null && earlyTime.after(laterTime);
    }
}
