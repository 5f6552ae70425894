/*
 * Requests an evaluation license and reports the outcome to a LicenseListener. requestEvaluation
 * fetches on the calling thread, then passes the success or each caught failure to the listener
 * through the UI executor. showErrorDialog opens a warning dialog and can add a link menu.
 */
package nortania;

import java.util.Date;

import com.miratra.io.MarkupParser;
import org.jetbrains.annotations.NotNull;

public class EvaluationRequester {
	private static final Logger log = Log2.getLogger("sc.license.evaluationRequest");

	public static void requestEvaluation(@NotNull LicenseListener licenseListener, @NotNull EvaluationLicense license, @NotNull UiExecutor uiExecutor) {
		try {
			ActivationData activationData = license.fetchLicense();

			// An activation date already in the past, or the evaluation.simulateExpired property,
			// throws a denied problem with no detail; the catch below logs it and resets the
			// listener.
			if (activationData.getActivationDate().before(new Date()) || SystemProperties.getBoolean("evaluation.simulateExpired", false)) {
				throw new LicenseProblemException("Expired", ErrorKind.denied, null);
			}

			uiExecutor.executeInUiThread(() -> licenseListener.notifyLicenseChanged(activationData));
		} catch (LicenseCodeException lcc) {
			// Builds an evaluation web address from the user name in lower case, with the
			// exception's code as the input parameter, for the listener to offer along with the
			// message.
			String action = "https://www.vendor." + "example" + "/" + UserIdentity.getName().toLowerCase() + "/" + "evaluate" + "?input=" + lcc.getCode();

			uiExecutor.executeInUiThread(() -> licenseListener.requestLicense(lcc.getMessage(), action, license));
		} catch (LicenseProblemException lpe) {
			log.warn(lpe.getMessage());
			if (lpe.getType() == ErrorKind.denied) {
				// Only this one detail code closes the listener; every other denial resets it, and
				// other problem kinds show a failure message instead.
				if ("ev_0006".equals(lpe.getDetail())) {
					uiExecutor.executeInUiThread(licenseListener::close);
				} else {
					uiExecutor.executeInUiThread(licenseListener::reset);
				}
			} else {
				uiExecutor.executeInUiThread(() -> licenseListener.setLicenseInfo("Failed to request evaluation license.", lpe.getMessage(), lpe.isSilent()));
			}
		} catch (LicenseException2 lle) {
			log.error(lle.getMessage(), (Throwable) lle);
			uiExecutor.executeInUiThread(() -> licenseListener.setLicenseInfo("Failed to request evaluation license.", "Please contact " + UserIdentity.getLogin() + ".", false));
		}
	}

	public static void showErrorDialog(@NotNull String message, @NotNull String description, @NotNull String detail, boolean addBrowserMenu, @NotNull JobCallback onFinished, @NotNull ShellProvider context) {
		MessageDialog2 dlg = MessageDialog2.warn("scEvaluationOtherError", message, description, detail, false, context);
		if (addBrowserMenu) {
			dlg.setRichTextSupport(new MarkupParser(), new LinkMenuProvider());
		}
		dlg.open(onFinished);
	}
}
