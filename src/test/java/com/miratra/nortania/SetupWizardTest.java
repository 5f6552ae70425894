package com.miratra.nortania;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nortania.BehindLicenceCheck;
import nortania.LicenseAgreementTexts;
import nortania.LicenseState;
import nortania.PreferencesLabels;
import nortania.SwtThreads;

/**
 * The licence wizard that the check shows (no licence yet) has each page's title and description in its
 * header, says why Next is refused without the agreement, and grows to show the licence panel when it is asked for.
 */
class SetupWizardTest {
  @Test
  void pagesShowTheirHeadersAndTheWizardSaysWhyAndGrows(@TempDir Path dir) throws Exception {
    UpdateController controller = BehindLicenceCheck.start(dir);
    new SetupWizard(LicenseState.MISSING, controller.getApplication(), controller.getRepository(), controller.getContext(),
        controller.getExecutor(), SwtThreads.getUiHelper().getDefaultProvider()).open(status -> { });
    Shell wizard = Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getText().equals("Set Up NortaNia")).findFirst().orElseThrow();
    try {
      assertTrue(labels(wizard).contains(LicenseAgreementTexts.getWelcomeMessage(LicenseState.MISSING)), labels(wizard).toString());
      press(wizard, "Next >");
      assertTrue(labels(wizard).contains("Please confirm that you are accepting the license agreement."), labels(wizard).toString());

      press(wizard, LicenseAgreementTexts.getAgreementPrompt());
      press(wizard, "Register existing license");
      Rectangle file = bounds(buttons(wizard, "License File...").get(0)), next = bounds(buttons(wizard, "Next >").get(0));
      assertTrue(!file.isEmpty() && file.y + file.height <= next.y, file + " above " + next); // laid out, not cut off
      press(wizard, "Register existing license");

      press(wizard, "Next >");
      assertTrue(labels(wizard).containsAll(List.of("Crash Reporting", PreferencesLabels.getCrashReportingDescription())));
      press(wizard, "Next >");
      assertTrue(labels(wizard).contains("Initial Window")
          && labels(wizard).stream().anyMatch(text -> text.startsWith("Select whether the File Manager")), labels(wizard).toString());
    } finally {
      wizard.dispose();
    }
  }

  private static Rectangle bounds(Control control) {
    return Display.getCurrent().map(control.getParent(), control.getShell(), control.getBounds());
  }

  /** Selects the button (a check box changes its state first), as a click does. */
  private static void press(Shell shell, String text) {
    Button button = buttons(shell, text).get(0);
    if ((button.getStyle() & SWT.CHECK) != 0) {
      button.setSelection(!button.getSelection());
    }
    button.notifyListeners(SWT.Selection, new Event());
  }

  private static List<Button> buttons(Control control, String text) {
    List<Button> found = new ArrayList<>();
    if (control instanceof Button button && button.getText().replace("&", "").equals(text)) {
      found.add(button);
    }
    if (control instanceof Composite composite) {
      Arrays.stream(composite.getChildren()).forEach(child -> found.addAll(buttons(child, text)));
    }
    return found;
  }

  /** The texts of the visible labels (the header's headline and information among them). */
  private static List<String> labels(Control control) {
    List<String> found = new ArrayList<>();
    if (control instanceof Label label && label.isVisible()) {
      found.add(label.getText());
    }
    if (control instanceof Composite composite) {
      Arrays.stream(composite.getChildren()).forEach(child -> found.addAll(labels(child)));
    }
    return found;
  }
}
