/*
 * Obtains, validates and confirms evaluation licenses for one product, major version and build on
 * the current machine. The create factory sets an embedded RSA-style public key (modulus and
 * exponent). fetchLicense first requires a detected machine ID, then posts a JSON description of
 * the product, platform, hardware hashes, email hash and VM type to the evaluate URL through the
 * inherited sendRequest. parseLicense verifies signed license bytes and accepts them only if
 * product, major version and machine hashes match this instance. confirmEvaluation runs
 * parseLicense on given bytes, then posts the evaluation ID to the ping URL, where a network
 * failure is only logged.
 */
package nortania;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.EncodingWriters;
import com.miratra.io.ModulusExponentPair;
import com.miratra.sc.application.util.ScVmType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public class EvaluationLicense extends LicensingClient {
	private static final URL evaluateUrl = buildUrl("evaluate");
	private static final URL evaluatePingUrl = buildUrl("evaluatePing");
	
	@NotNull
	private final String product;
	@NotNull
	private final String majorVersion;
	private final int build;
	@NotNull
	private final MachineId machineIdSource;
	@NotNull
	private final ScVmType vmType;
	@NotNull
	private final Supplier emailSupplier;
	@NotNull
	private final ModulusExponentPair publicKey;
	
	/**
	 * Read from the evaluation.days system property; buildRequestJson sends the value only when it
	 * differs from 30.
	 */
	public static int getEvaluationDays() {
		return SystemProperties.getInt("evaluation.days", 1, 30, 30);
	}
	
	/**
	 * The only way to build an instance, since the constructor is private; it supplies the fixed
	 * key that parseLicense verifies signatures against.
	 */
	public static EvaluationLicense create(@NotNull String product, @NotNull String majorVersion, int build, @NotNull MachineId machineIdSource, @NotNull ScVmType vmType, @NotNull Supplier emailSupplier, @NotNull ConnectionOpener connectionOpener) {
		// Public key used to verify the signature of evaluation licenses.
		@NotNull
		final ModulusExponentPair publicKey = new ModulusExponentPair(
			BaseEncodedNumber.parse("8zi-LEMNu-baWEA-NuCGx-yckKG-yYWhC-WYQRM-yhqTb-5zYj6-e9vbq-eCgwX-g2APi-z8c35-Qgx11-BYJN3-<9Ers-2<BgQ-0oLMj-4LWJO-WGtaK-Rf55f-fjHHU-WMcHn-esyZy-vsPYx-W22jr-NwrZx-YYIQI-re55N-9sZvF-PwzWL-LC6Ct-DQoHw-xJ9ni-ZOtsL-mJw2N-kjlVu-Tacfn-CbwZE-kpoyw-CgmfZ-SJLZh-wvqkT-cCu7m->DVfe-YTYX6-vC<K5-ZrSfp-KAuIL-MwSGZ-aqxRR-bB4j2-<Egpx-0R77Q-BiZ2U-yTd2v-YpUNe-iyDh9-QvCKp-I9XQ9-pZkvI-5zjw5-ljlui-<<oU7-0HeKJ-EVYp4-3wFnA-NmiXK-tGlmE-Zr1FK-FDUq<-tUGP<-RUk14-Fze3j-X0eyP-GvDhB-G5tuE-vhSpK-u7s1P-FdpXv-KTjnO-xZ8xg-B3zGr-pGjTM-To3xL-fsGgl-tHxvR-GM94d-ilNzA-n6VoB-FksZn-klvJj-E8hKL->foko-cxbro-hlmkj-ZVcya-2nAKS-INjmZ-09hlA-U93Kz-g9BdV-QvXOj-4j3KW-e<oox-LF3nF-4E0gZ-PFL35-efmn8-VxAI4-MoN7a-2Cjsy-q6gBQ-DkBvR-jJGS2-UwQe8-1rnvt-1h6YM-Wwavb-s>vjB-QBIYh-he5XJ-RtTss-GZVhe-jfouK-8v7sR-teks7->UW<L-SbW3U-NneQ6-TxgyK-eytIL-iy7t9-yiHx5-DNtEz-2VhcJ-y>dr7"),
			BaseEncodedNumber.parse("2t-hTE<k-B1Yyf-3J2fR-tDafw-DCEXp-KgTmj-KoL7R-XY6>T-WMbQy-Q1KKW-ixeXa-eayG<-f<XHC-Oh9is-7rGGe-udOip-<d5AO-xfrUH-LfBCC-vRqqa-RqqVG-4g7Nq-x0C2P-yMOEW-0Sy4Y-GRYgg-AehQN-sbJQQ-qFNEm-HGzzC-Tj8QZ-Yn>q>-E<X95-VwHYo-1pv31-HcQJT-bBMDc-0Kqg9-HjOhj-7qz9A-PuCV9-<TrEQ-8Bk7F-uIMIL-LOO7o-pPTQw-PDDUx-6uoSS-FlBfD-eCJSr-RU9zJ-<nBBd-msXDC-Q7hEj-Dmy72-dPvuI-PirEw-HAguL-MCSyq-F20vb-WhTmm-mbPNd-NPoC<-pzGfW-WEtaB-9hF>k-e4aFT-zcrvV")
		);
		return new EvaluationLicense(product, majorVersion, build, machineIdSource, vmType, emailSupplier, publicKey, connectionOpener);
	}
	
	public static String hashEmail(@Nullable String email) {
		return email == null ? "" : MachineId.fingerprint(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8), 8);
	}
	
	private EvaluationLicense(@NotNull String product, @NotNull String majorVersion, int build, @NotNull MachineId machineIdSource, @NotNull ScVmType vmType, @NotNull Supplier emailSupplier, @NotNull ModulusExponentPair publicKey, @NotNull ConnectionOpener connectionOpener) {
		super(connectionOpener);

		this.product = product;
		this.majorVersion = majorVersion;
		this.build = build;
		this.machineIdSource = machineIdSource;
		this.vmType = vmType;
		this.emailSupplier = emailSupplier;
		this.publicKey = publicKey;
	}
	
	/**
	 * Signature verification comes first, so every field below is read from settings the verifier
	 * returned; a missing required entry or ValidUntil ends in an exception.
	 */
	@Override
	@NotNull
	protected LicenseData parseLicense(@NotNull byte[] bytes) throws ConfigException, LicenseException2 {
		final SignatureVerifier verifier = new SignatureVerifier(publicKey.modulus, publicKey.exponent, true);
		final Settings settings = verifier.verifyStream(new ByteArrayInputStream(bytes));

		final String evaluationId = settings.getRequiredString("EvaluationId");
		Date validUntil = settings.getDate("ValidUntil", true);
		if (validUntil == null) {
			throw new ConfigException();
		}

		// Optionally move the expiration date earlier by the configured number of days.
		final int decreaseDays = SystemProperties.getInt("evaluation.simulateValidUntilDecreaseDays", 0, 100, 0);
		if (decreaseDays > 0) {
			validUntil = new Date((long) (validUntil.getTime() - (decreaseDays * 1000L * 60 * 60 * 24)));
		}
		
		// Without a Product entry, a ProductId matching the running product is accepted instead.
		String licensedProduct = settings.getString("Product");
		if (licensedProduct == null) {
			final String productId = settings.getString("ProductId");
			if (productId != null && productId.equalsIgnoreCase(product)) {
				licensedProduct = product;
			}
			
			// A ProductId that differs from the running product, even ignoring case, leaves
			// licensedProduct null and fails with E01.
			if (licensedProduct == null) {
				throw LicenseException2.forError("E01");
			}
		}
		
		final String licensedMajorVersion = settings.getRequiredString("MajorVersion");
		// The checks below compare against fields of this result, so a product taken from
		// ProductId always passes E02, while a Product entry that differs only in case still fails
		// it.
		final LicenseData result = new LicenseData(evaluationId, licensedMajorVersion, licensedProduct, bytes, validUntil);

		
		if (!Objects.equals(product, result.product)) {
			throw LicenseException2.forError("E02");
		}
		
		if (!Objects.equals(majorVersion, result.majorVersion)) {
			throw LicenseException2.forError("E03");
		}

		// The license's MachineId and MachineValue must match the hashes this machine's MachineId
		// source gives, otherwise E04.
		if (!matchesHardwareHash(settings.getRequiredString("MachineId"), settings.getRequiredString("MachineValue"), machineIdSource)) {
			throw LicenseException2.forError("E04");
		}

		return result;
	}
	
	@NotNull
	public ActivationData fetchLicense() throws LicenseException2 {
		// A null status means a machine ID was found; any non-null status stops here before
		// anything is sent.
		MachineIdStatus status = machineIdSource.getStatus();
		if (status == MachineIdStatus.noMachineIdWSLg) {
			throw new LicenseProblemException("It seems you are running " + UserIdentity.getEmail() + " on WSLg." +
				" If this is an Ubuntu distro, please invoke following command to fix bad configuration files," +
				" then retry:" +
				"\n" +
				"\nsudo apt upgrade" +
				"\n" +
				"\nOtherwise please contact us at " + UserIdentity.getLogin() + " and include information on your WSLg installation.",
				ErrorKind.other, null);
		} else if (status != null) {
			throw new LicenseProblemException(
				"Failed to detect a machine ID." +
				"\n" +
				"\nPlease contact us at " + UserIdentity.getLogin() + " and include information on your operating system.",
				ErrorKind.other,
				null);
		}
		
		// The raw Supplier and the sendRequest result both need casts; a non-String email supplier
		// result fails at this cast.
		final ActivationData activation = (ActivationData) sendRequest(evaluateUrl, buildRequestJson((String) emailSupplier.get()));
		return activation;
	}
	

	/**
	 * A ConfigException from parsing is reported as G01, and a LicenseException2 passes through
	 * unchanged, so no ping is sent for bytes that fail validation.
	 */
	public ActivationData confirmEvaluation(byte[] licenseBytes) throws LicenseException2 {
		// The supplied license is fully parsed and validated before the ping is sent.
		LicenseData licenseData;
		try {
			licenseData = parseLicense(licenseBytes);
		} catch (ConfigException e) {
			throw LicenseException2.forError("G01");
		}

		try {
			// The form-encoded content type matches the single evaluationId=... body written
			// below.
			final HttpURLConnection connection = openConnection(evaluatePingUrl, "application/x-www-form-urlencoded", connectionFactory);
			try {
				// Try-with-resources closes the request body before the response is read.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(("evaluationId=" + URLEncoder.encode(licenseData.evaluationId, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
				
				// The response is read to its end and closed; disconnect in the finally runs even
				// if this read fails.
				EncodingWriters.drainAndClose(EncodingWriters.getInputStream(connection));
			} finally {
				connection.disconnect();
			}

		} catch (IOException e) {
			LOG.error("Ping failed: " + e.getMessage());
		}
		
		return licenseData;
	}
	
	/**
	 * Builds the indented JSON request body for fetchLicense; a null email still yields an
	 * EmailHash entry, set to the empty string.
	 */
	private String buildRequestJson(@Nullable String email) {
		try {
			final JSONObject json = new JSONObject();
			json.put("Product", product);
			json.put("MajorVersion", majorVersion);
			json.put("Build", build);
			json.put("OperatingSystem", getPlatformName());

			final int evaluationDays = getEvaluationDays();
			// The default of 30 days is left implicit by omitting the key.
			if (evaluationDays != 30) {
				json.put("EvaluationDays", evaluationDays);
			}

			final JSONObject jsonHashes = new JSONObject();
			// Each hardware hash becomes one key; a repeated key keeps the last value put.
			for (HardwareHash pair : machineIdSource.getEntries()) {
				jsonHashes.put(pair.key, pair.value);
			}

			json.put("HardwareHashes", jsonHashes);
			
			final JSONObject jsonAdditional = new JSONObject();
			jsonAdditional.put("EmailHash", hashEmail(email));
			putVmInfo(vmType, jsonAdditional);

			json.put("AdditionalData", jsonAdditional);

			final StringWriter writer = new StringWriter();
			new JsonWriter("  ", writer).writeObject(json);
			return writer.toString();
			
		} catch (IOException e) {
			// The method declares no checked exceptions, so a writer IOException is rethrown as
			// BugException.
			throw new BugException(e);
		}
	}

}
