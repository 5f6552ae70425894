/*
 * Builds a tabbed about dialog whose subclasses supply the logo, text lines, installation data and
 * licensee content. The Credits tab shows the logo image and paints the info lines at the top and
 * the footer lines near the bottom over it on every paint event, with an optional outline. The
 * Information tab lays out read-only fields for version, build date, settings path, Java runtime
 * and maximum heap, each with an optional action button beside it. The build date format given to
 * the constructor is passed to the info lines, the licensee tab and the build date field.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import com.miratra.io.FileRevealer;
import com.miratra.io.PathAliases;
import com.miratra.sc.application.InstallationPaths;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AboutDialog extends CustomContentDialog {
   /**
    * Medium-style US date format, shared statically and independent of the per-dialog build date
    * format.
    */
   public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(2, Locale.US);
   /**
    * When null, no upgrade button is created in the Information tab.
    */
   final Runnable upgradeAction;
   private final InstallationPaths settingsProvider;
   private final DateFormat buildDateFormat;

   protected abstract List createInfoLines(DateFormat format);

   protected abstract Image getLogo();

   protected abstract List createFooterLines();

   protected abstract EvaluationLicense2 getInstallation();

   protected abstract void addLicensee(DateFormat format, Composite composite);

   protected AboutDialog(@NotNull String settingsId, @Nullable Runnable upgradeAction, @NotNull InstallationPaths settingsProvider, DateFormat buildDateFormat, @NotNull ShellProvider shellProvider) {
      super(2144, settingsId, shellProvider);
      this.upgradeAction = upgradeAction;
      this.settingsProvider = settingsProvider;
      this.buildDateFormat = buildDateFormat;
   }

   @Override
   @NotNull
   protected final Control createContent(@NotNull Composite parent) {
      TabContainer tabFolder = TabContainer.create(parent);
      this.createLogoSection(tabFolder.addTab("Credits"));
      this.createInfoSection(tabFolder.addTab("Information"));
      this.addLicensee(this.buildDateFormat, tabFolder.addTab("Licensee"));
      return tabFolder.getControl();
   }

   /**
    * The first entry is the system colour for the text; a second entry, if present, is the outline
    * colour. The array must not be empty, because drawLogo always reads index 0.
    */
   protected int[] getShadowColorIndices() {
      return new int[]{1};
   }

   private void createLogoSection(@NotNull Composite parent) {
      parent.setLayout(new FillLayout());
      Image image = this.getLogo();
      Label label = new Label(parent, 0);
      label.setImage(image);
      // Runs on every repaint, so a new font is created and disposed each time, and the text lines
      // are fetched again from the subclass.
      label.addListener(SWT.Paint, (e) -> {
         Font font = this.createLogoFont(e);

         try {
            // A null font, which the macOS branch returns, falls back to the default font; only a
            // font created here is disposed in the finally block.
            e.gc.setFont(font != null ? font : SwtThreads.getDisposer().getDefaultFont());
            e.gc.setAntialias(1);
            this.drawLogo(e.gc, e.display);
         } finally {
            if (font != null) {
               font.dispose();
            }
         }

      });
   }

   @Nullable
   private Font createLogoFont(Event event) {
      if (Platform2.isWindows()) {
         return new Font(event.display, "Verdana", 8, 0);
      } else {
         return Platform2.isMac() ? null : new Font(event.display, "Sans", 7, 0);
      }
   }

   private void drawLogo(GC gc, Display display) {
      int[] colorIndices = this.getShadowColorIndices();
      if (colorIndices.length > 1) {
         // Draw the text shifted in four diagonal directions to get an outline.
         Color shadowColor = display.getSystemColor(colorIndices[1]);
         this.drawLogoLayer(gc, shadowColor, -1, 1);
         this.drawLogoLayer(gc, shadowColor, 1, 1);
         this.drawLogoLayer(gc, shadowColor, -1, -1);
         this.drawLogoLayer(gc, shadowColor, 1, -1);
      }

      // The main layer is drawn last, so it sits on top of any outline passes.
      this.drawLogoLayer(gc, display.getSystemColor(colorIndices[0]), 0, 0);
   }

   private void drawLogoLayer(GC gc, Color color, int xOffset, int yOffset) {
      gc.setForeground(color);
      int dpiFactor = Metrics.getDpiFactorOf(this.getShell());
      int lineHeight = gc.getFontMetrics().getHeight();
      // The 9-pixel margin is scaled by the DPI factor, and the one-pixel offsets stay unscaled.
      int x = 9 * dpiFactor + yOffset;
      int y = 9 * dpiFactor + xOffset;
      // Despite its name, this flag is false only until the first line is drawn. The first line
      // goes at the starting y, and each later line moves down one line height.
      boolean firstLine = false;
      List<String> infoLines = this.createInfoLines(this.buildDateFormat);

      for (String line : infoLines) {
         if (firstLine) {
            y += lineHeight;
         } else {
            firstLine = true;
         }

         this.drawLine(line, x, y, gc);
      }

      List<String> footerLines = this.createFooterLines();
      // Anchors the footer above a 306-pixel baseline, leaving two blank line heights below it.
      // Example: with a DPI factor of 1, a line height of 14 and two footer lines, footerY = 306 −
      // 4·14 = 250, so the lines are drawn at 250 and 264.
      int footerY = 306 * dpiFactor - (footerLines.size() + 2) * lineHeight + xOffset;

      for (String line : footerLines) {
         this.drawLine(line, x, footerY, gc);
         footerY += lineHeight;
      }

   }

   private void drawLine(String text, int x, int y, GC gc) {
      gc.drawString(text, x, y, true);
   }

   private void createInfoSection(@NotNull Composite parent) {
      Composite infoComposite = WidgetFactory.createInheritingComposite(parent);
      EvaluationLicense2 installation = this.getInstallation();
      int targetBuild;
      try {
         // Build number read from the installation root; a read failure is rethrown unchecked, so
         // the tab is not built.
         targetBuild = BootloaderUtils.readBuildInfo(BootloaderUtils.getInstallRoot()).getBuildNumber();
      } catch (IOException e) {
         throw new BugException(e);
      }

      StringBuilder sb = new StringBuilder();
      sb.append(installation.getProductName()).append(" #");
      int installationBuildNumber = installation.getBuildNumber();
      boolean buildDiffers = false;
      sb.append(installationBuildNumber);
      // Example: installation #100 with an installed build of #101 gives "Name #100, installed:
      // #101", and the upgrade button is enabled.
      if (targetBuild != installationBuildNumber) {
         buildDiffers = true;
         sb.append(", ").append("installed: #").append(targetBuild);
      }

      ReadOnlyTextField versionField = ReadOnlyTextField.create("Version", sb.toString(), infoComposite);
      Button upgradeButtonControl = null;
      if (this.upgradeAction != null) {
         UpgradeInstallationButton upgradeButton = new UpgradeInstallationButton(this, Icons.getUpdateIcon(), "Upgrade Installation", installation, installationBuildNumber);
         // With equal builds, the button is enabled only if forceUpgradeToSameBuild is set.
         upgradeButton.setEnabled(buildDiffers || UpdateManager.forceUpgradeToSameBuild);
         upgradeButtonControl = upgradeButton.createButton(infoComposite);
      }

      ReadOnlyTextField dateField = ReadOnlyTextField.create("Build Date", this.buildDateFormat.format(installation.getExpiryDate()), infoComposite);
      Path configDir = this.settingsProvider.getConfigDir().toAbsolutePath();
      ReadOnlyTextField pathField = ReadOnlyTextField.create("Settings Path", PathAliases.mapPath(configDir), infoComposite);
      FileRevealer fileRevealer = new RevealSettingsFailureHandler(this);
      Button revealButton = null;
      if (fileRevealer.isAvailable()) {
         revealButton = new RevealSettingsButton(this, Icons.getRevealIcon(), "Reveal directory in file manager", fileRevealer, configDir).createButton(infoComposite);
      }

      // Five columns: a fill column, a gap, then three preferred columns. A field spans columns
      // 0–2 unless a button takes column 4 next to it.
      GridBuilder gb = GridBuilder.create(infoComposite);
      gb.addFillColumn();
      gb.addGapColumn();
      gb.addPreferredColumn();
      gb.addPreferredColumn();
      gb.addPreferredColumn();
      // With an upgrade button, the first row is a gap row. The button can then span that gap, the
      // version row and the gap below it, all three rows from getLastRow() − 2.
      if (upgradeButtonControl != null) {
         gb.addGapRow();
      } else {
         gb.addPreferredRow();
      }

      gb.add(versionField, gb.addPreferredRow(), 0, 1, upgradeButtonControl != null ? 1 : 3);
      gb.addGapRow();
      if (upgradeButtonControl != null) {
         gb.add(upgradeButtonControl, gb.getLastRow() - 2, 4, 3, 1, GridAlign.CENTER, GridAlign.CENTER);
      }

      gb.add(dateField, gb.addPreferredRow(), 0, 1, 3);
      gb.addGapRow();
      gb.add(pathField, gb.addPreferredRow(), 0, 1, revealButton != null ? 1 : 3);
      gb.addGapRow();
      if (revealButton != null) {
         // The same three-row span pattern as the upgrade button: the gap after the date row, the
         // path row and the gap after it.
         gb.add(revealButton, gb.getLastRow() - 2, 4, 3, 1, GridAlign.CENTER, GridAlign.CENTER);
      }

      gb.add(ReadOnlyTextField.create("Java Version", SystemProperties.getSystemProperty("java.runtime.version") + " (" + PathAliases.createDefault().apply(SystemProperties.getSystemProperty("java.home")) + ")", infoComposite), gb.addPreferredRow(), 0, 1, 3);
      gb.addGapRow();
      // Converts bytes to whole mebibytes by integer division; for example, 2147483648 bytes shows
      // as 2048M.
      gb.add(ReadOnlyTextField.create("Maximum Heap", Runtime.getRuntime().maxMemory() / 1048576L + "M", infoComposite), gb.addPreferredRow(), 0, 1, 3);
   }
}
