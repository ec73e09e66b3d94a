/*
 * Tests mobile driver setup by calling DriverContext.setUp with different OS and argument
 * combinations against the Appium endpoint in APPIUM, then reading back the capabilities of the
 * session it opens. crearIpa builds a minimal zipped iOS app whose Info.plist carries a given
 * bundle id, so iOS cases have a file to install. It is public static because MetodosConsolaTest
 * reuses it. After every test method, cerrarSesion quits whatever driver DriverContext currently
 * holds.
 */
package driverMobile;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;
import static reporter.PdfReportsTest.textoPagina;

import constants.OS;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriverException;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

import reporter.PdfReports;
import reporter.services.Utils;

import utils.UtilsPDF;

// Corre contra el stand-in de Appium (stubs/appium) en el puerto 4723.
public class DriverContextTest {
	/**
	 * Endpoint passed to every setUp here except the one that takes its server from a properties
	 * file.
	 */
	private static final String APPIUM = "http://localhost:4723/wd/hub";

	@AfterMethod
	public void cerrarSesion() {
		// Only the last session of a test is closed here, so tests that open several sessions quit
		// the earlier ones themselves.
		DriverContext.getDriver().quit();
	}

	// Un .ipa mínimo: Payload/<nombre>.app/Info.plist con su CFBundleIdentifier.
	public static void crearIpa(File ipa, String bundleId) throws IOException {
		// getAbsoluteFile is needed because a bare name such as "x.ipa" has a null parent, and
		// calling mkdirs on it would fail.
		ipa.getAbsoluteFile().getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ipa))) {
			// The .app folder name comes from the file name, so "OtraApp.ipa" gives
			// "Payload/OtraApp.app/Info.plist".
			zip.putNextEntry(new ZipEntry("Payload/" + ipa.getName().replace(".ipa", ".app") + "/Info.plist"));
			// The bundle id is spliced into the plist text as given and written as UTF-8 bytes.
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>\n<key>CFBundleIdentifier</key>\n<string>"
					+ bundleId + "</string>\n</dict></plist>\n").getBytes("UTF-8"));
		}
	}

	@Test
	public void android() {
		// With an empty device name and empty package and activity, the test expects these
		// capabilities: the absolute path of apps/demo.apk as app, UIAutomator2, "Device Android"
		// as deviceName, and noReset false.
		DriverContext.setUp(OS.ANDROID, "emulador-1", "", false, APPIUM, "demo", false, false, null, false, "", false, "", "", "");
		Capabilities capacidades = DriverContext.getDriver().getCapabilities();
		assertEquals(capacidades.getCapability("app"), new File("apps", "demo.apk").getAbsolutePath());
		assertEquals(capacidades.getCapability("platformName").toString().toLowerCase(), "android");
		assertEquals(capacidades.getCapability("automationName"), "UIAutomator2");
		assertEquals(capacidades.getCapability("deviceName"), "Device Android");
		assertEquals(capacidades.getCapability("noReset"), false);
		// The next setUp opens a new session, so this one is quit first.
		DriverContext.getDriver().quit();

		// With a device name and a package and activity given, the test expects those two
		// capabilities, noReset true, and no app capability at all.
		DriverContext.setUp(OS.ANDROID, "emulador-1", "Pixel", false, APPIUM, "demo", false, false, null, false, "", false, "", "cl.demo", "cl.demo.Inicio");
		capacidades = DriverContext.getDriver().getCapabilities();
		assertEquals(capacidades.getCapability("appPackage"), "cl.demo");
		assertEquals(capacidades.getCapability("appActivity"), "cl.demo.Inicio");
		assertEquals(capacidades.getCapability("noReset"), true);
		assertNull(capacidades.getCapability("app"));
		DriverContext.getDriver().quit();

		// La url del servidor viene del archivo de configuración del proyecto de pruebas.
		DriverContext.setUp(OS.ANDROID, "emulador-1", "", true, "http://localhost:1/wd/hub", "demo", false, false, null, false, "", true, "desarrollo.properties", "", "");
		// With the fourth argument true and the properties file named, the session is expected to
		// carry remoteAdbHost set to localhost.
		assertEquals(DriverContext.getDriver().getCapabilities().getCapability("remoteAdbHost"), "localhost");
	}

	@Test
	public void iosDispositivoReal() throws IOException {
		// The file name contains "Personas", so the iOS setup should not log AppService's failure
		// step, unlike appServicePA001.
		crearIpa(new File("apps", "AppPersonasBci-overnight.ipa"), "cl.bci.app.personas");
		DriverContext.setUp(OS.IOS, "udid-1", "", false, APPIUM, "AppPersonasBci-overnight", false, false, null, false, "", false, "", "", "");
		Capabilities capacidades = DriverContext.getDriver().getCapabilities();
		// For a real iOS device, the session is expected to carry the xcodeOrgId and
		// xcodeSigningId signing capabilities.
		assertEquals(capacidades.getCapability("xcodeOrgId"), "YOUR_TEAM_ID");
		assertEquals(capacidades.getCapability("xcodeSigningId"), "iPhone Developer");
		DriverManager apps = DriverContext.driverManager;
		assertTrue(apps.isAppInstalled("cl.bci.app.personas"));

		// The device screenshot is expected to come out smaller than the reported screen size in
		// both width and height.
		Dimension pantalla = apps.getScreenSize();
		BufferedImage captura = ImageIO.read(Utils.getDeviceScreenShot());
		assertTrue(captura.getWidth() < pantalla.getWidth() && captura.getHeight() < pantalla.getHeight());

		// Uninstalling and then checking again confirms that isAppInstalled reflects the removal.
		apps.unInstallApp("cl.bci.app.personas");
		assertFalse(apps.isAppInstalled("cl.bci.app.personas"));
	}

	// Un nombre sin 'Personas' ni 'Empresarios' deja el paso FAILED de AppService; sin bundle id la app no se activa.
	@Test
	public void appServicePA001() throws IOException {
		crearIpa(new File("apps", "OtraApp.ipa"), "cl.demo.otra");
		// The report must exist before setUp, so that the FAILED step AppService adds has a
		// document to go into.
		UtilsPDF.setTypeExecution("mobile", "Célula Mobile", false, false);
		PdfReports.createPDF();
		// Without a bundle id in the name, the session is expected to fail to start.
		expectThrows(WebDriverException.class, () -> DriverContext.setUp(OS.IOS, "udid-1", "", false, APPIUM, "OtraApp",
				false, false, null, false, "", false, "", "", ""));
		PdfReports.closePDF();
		// Page 1 is the cover, so AppService's step text is looked for on page 2 of the report
		// named after the test with status Failed.
		assertTrue(textoPagina("appServicePA001 - Failed.pdf", 2).contains("El nombre de la app debe contener la palabra"));
	}
}
