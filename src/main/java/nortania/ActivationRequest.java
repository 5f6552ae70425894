package nortania;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.ModulusExponentPair;
import com.miratra.sc.application.util.ScVmType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Requests activations from the "activate" endpoint and verifies the signed responses.
 */
public class ActivationRequest extends LicensingClient {

    private static final URL ACTIVATION_URL;
    @NotNull
    private final String productName;
    @NotNull
    private final String majorVersion;
    private final int build;
    @NotNull
    private final MachineId hardwareInfo;
    @NotNull
    private final ScVmType vmType;
    @NotNull
    private final ModulusExponentPair publicKey;

    @NotNull
    public static ModulusExponentPair getPublicKey() {
        return new ModulusExponentPair(BaseEncodedNumber.parse("9NM-WCtsV-1<EZ8-PNyrL-LDu<L-FsrGn-X5cTQ-VrTCw-YYzIq-l<SRX-Qaiv7-6Mfij-kffiP->4PJl-QRvff-6YZI5-gZQJg-2J7d6-CDPB9-BX1Il-GOtGb-jvJ>q-6RRln-NF6N>-oIa4C-GKS4b-gMI0Q-1I4mN-oegpy-wa>4x-YZonx->jglP-S>TsW-YxYNq-eBHuq-OdOqb-f<t<e-f2Ihs-LG>Wa-LSzF>-fK81O-MsDJT-upEXT-Nggd9-hliNU-OePFr-r>4m9-pmrhC-oioeG-8a6r5->b586-uxySb-OEtsG-9AuOt-QtPkR-DtXWP-05HD6-blZTr-CvbPH-HEm0p-sNuJJ-tkK5t-rvNNm-DhIY<-83ju5-84SGz-Kj9qI-Z8KCc-MfpuG-zc2eC-xla1V-lIOBk-mKFXP-D>PS3->RjzL-1OMbL-RqHgv-uPtAU-i9SjU-swrG0-uFhnG-HpDr8-SlR0<-CIWih-uXdqj-9bS2c-etjHW-XtDhv-C4ojr-M1eDe-o87DO-DJnyg-4AA0p-<q64y-beL>k-uawmb-cHS5S-ZHCwV-UTFzF-1WLdD-0dEZM-XjZ8Y-qGm>f-vVM1C-ranYb-7jjJy-U3LlW-Szkqr-QvCld-l30iN-EiIt4-Qahnj-9G7<Z-Cda3Q-xBXox-ev8TA-X>pbv-2Ylvl-wcNwB-D<QOC-SA874-hjtHf-0dHj<-oksDP-<>V8k-VaIWm-JXNsP-Z4xvi-QBjPq-hRot6-U5bJF-9a0rU-uiQ7l-rZuou-CSVE5-77d79-A6r3R"), BaseEncodedNumber.parse("35-gJr8<-IAS3P-4GF<o-<0PWy-bApfx-eWZu6-6Zgxs-QZzuU-sgyzs-NyNqN-on>Qz-h4K0q-sD9tb-jW8Yj-9A<5W-Glsoo-uogTZ-kJWdG-T6p0W-L8>pg-Itw7v-hfAEI-YoZ3n-jqhKb-T9UyD-a5hzk-q<y3N-HYcSs-Ew1yF-KLbBp-sz0uH-OkLYR-X9aIC-kYrKp-nvIUp-nebqd-TuaAZ-cgBYl-Q5ASe-IkCO6-4JJNn-mMIUS-hXjKc-s6R84-s4MhY-EcMyj-skMXk-8RDWb-bbexm-HFFMz-HfHX6-uEvdb-VxcQ>-QdVSG-jrW80-9DMGW-THp4f-UfkK3-rObol-X5A>T-nH6iE-DpGgM-uOkhc-hvKPH-8hSCY-qw25k-Guhnc-8dULV"));
    }

    /**
     * Creates a request that verifies activations with the built-in public key.
     *
     * @param product
     *            The product name to submit.
     * @param majorVer
     *            The major version to submit.
     * @param build
     *            The build number to submit.
     * @param hardwareHashes
     *            The hardware hashes to submit.
     * @param vmType
     *            The VM type, submitted as additional data.
     * @param opener
     *            A {@link ConnectionOpener} to use for server communication.
     *
     * @return An {@link ActivationRequest} matching the given parameters.
     */
    public static ActivationRequest create(@NotNull final String product, @NotNull final String majorVer, final int build, @NotNull final MachineId hardwareHashes, @NotNull final ScVmType vmType, @NotNull final ConnectionOpener opener) {
        final ModulusExponentPair pub = getPublicKey();
        return new ActivationRequest(product, majorVer, build, hardwareHashes, vmType, pub, opener);
    }

    private ActivationRequest(@NotNull final String product, @NotNull final String majorVer, final int build, @NotNull final MachineId hardwareHashes, @NotNull final ScVmType vmType, @NotNull final ModulusExponentPair pubKey, @NotNull final ConnectionOpener opener) {
        super(opener);
        productName = product;
        majorVersion = majorVer;
        this.build = build;
        hardwareInfo = hardwareHashes;
        this.vmType = vmType;
        publicKey = pubKey;
    }

    @NotNull
    @Override
    protected Activation parseLicense(@NotNull final byte[] data) throws ConfigException, LicenseException2 {
        final SignatureVerifier verifier = new SignatureVerifier(publicKey.modulus, publicKey.exponent, true);
        final Settings settings = verifier.verifyStream(new ByteArrayInputStream(data));

        final Date activationDate = settings.getInstant("ActivationAt");
        Date validityDate = settings.getDate("ActivationUntil", true);
        if (activationDate == null || validityDate == null) {
            throw new ConfigException();
        }

        final int shiftDays = SystemProperties.getInt("activation.simulateValidUntilDecreaseDays", 0, 100, 0);
        if (shiftDays > 0) {
            validityDate = new Date(validityDate.getTime() - shiftDays * 24 * 3600 * 1000L);
        }

        final ActivationRecord record = new ActivationRecord(activationDate, validityDate, data);
        final String savedMachineId = settings.getRequiredString("MachineId");
        final String savedMachineHash = settings.getRequiredString("MachineValue");
        if (!matchesHardwareHash(savedMachineId, savedMachineHash, hardwareInfo)) {
            throw LicenseException2.forError("A01");
        }
        return record;
    }

    /**
     * Sends an activation request for the given license and verifies the response.
     *
     * @param email
     *            The user's e-mail address, may be null.
     * @param license
     *            The license to activate.
     *
     * @return The verified activation.
     *
     * @throws LicenseException2
     *             If no machine ID could be detected or the activation failed.
     */
    @NotNull
    public Activation requestActivation(@Nullable final String email, @NotNull final License license) throws LicenseException2 {
        if (hardwareInfo.getStatus() != null) {
            throw LicenseException2.toPath("Failed to detect a machine ID. Please contact us at " + UserIdentity.getLogin() + " and include information on your operating system.");
        }
        final String requestJson = buildRequestJson(email, license);
        final Activation result = (Activation) sendRequest(ActivationRequest.ACTIVATION_URL, requestJson);
        return result;
    }

    /**
     * Reads and verifies an activation stored in a file.
     *
     * @param file
     *            The file to load.
     *
     * @return The activation, or null if the file does not exist.
     *
     * @throws LicenseException2
     *             If the file cannot be read or contains invalid data.
     */
    @Nullable
    public Activation activateFromFile(@NotNull final Path file) throws LicenseException2 {
        try {
            final byte[] bytes = Files.readAllBytes(file);
            return parseLicense(bytes);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e2) {
            throw LicenseException2.forIoException(e2);
        } catch (ConfigException e3) {
            throw LicenseException2.forError("G01");
        }
    }

    private String buildRequestJson( @Nullable final String email,  @NotNull final License license) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("Product", productName);
            obj.put("MajorVersion", majorVersion);
            obj.put("Build", build);
            obj.put("OperatingSystem", EvaluationLicense.getPlatformName());
            final JSONObject inner = new JSONObject();
            for (final HardwareHash entry : hardwareInfo.getEntries()) {
                inner.put((Object) entry.key, (Object) entry.value);
            }
            obj.put("HardwareHashes", inner);
            obj.put("Email", TextUtil.nullToEmpty(email));
            obj.put("License", new String(Base64.getEncoder().encode(license.getSignature()), StandardCharsets.UTF_8));
            final JSONObject extra = new JSONObject();
            putVmInfo(vmType, extra);
            if (!extra.isEmpty()) {
                obj.put("AdditionalData", extra);
            }
            final StringWriter jsonWriter = new StringWriter();
            final JsonWriter writer = new JsonWriter("  ", jsonWriter);
            writer.writeObject(obj);
            return jsonWriter.toString();
        } catch (IOException e) {
            throw new UnknownValueException(e);
        }
    }

    static {
        ACTIVATION_URL = EvaluationLicense.buildUrl("activate");
    }

}
