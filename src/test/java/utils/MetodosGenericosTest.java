/*
 * Tests MetodosGenericos helpers: result images, PDF page capture, date arithmetic, text and
 * number cleanup, account formatting, and execution settings read from system properties. It also
 * covers BDD name parsing in FeatureControlled. Tests that expect a failing step create a report
 * first, because the failure is recorded there as an AssertionError. Tests that set the time zone
 * or system properties restore them in finally blocks.
 */
package utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;
import static reporter.PdfReportsTest.textoPagina;

import constants.Navegador;
import constants.OS;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.testng.annotations.Test;

import reporter.EstadoPrueba;
import reporter.PdfReports;
import reporter.services.Utils;

public class MetodosGenericosTest {

	private static BufferedImage imagen(byte[] png) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	// El texto dibujado deja pixeles oscuros sobre el fondo blanco.
	private static boolean tieneTexto(BufferedImage imagen) {
		for (int x = 0; x < imagen.getWidth(); x++) {
			for (int y = 0; y < imagen.getHeight(); y++) {
				// The low byte is the blue channel: it is 255 on the white background and near 0
				// under the black text, so 128 separates the two.
				if ((imagen.getRGB(x, y) & 0xFF) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	private static String fecha(LocalDate dia) {
		// Builds dates in the ddMMyyyy form that MetodosGenericos takes and returns.
		return dia.format(DateTimeFormatter.ofPattern("ddMMyyyy"));
	}

	@Test
	public void resultadoBDComoImagen() throws Exception {
		// The image height is expected to equal the height argument, 120, whatever the number of
		// rows.
		BufferedImage sql = imagen(Utils.getScreenShotBD(MetodosGenericos.formatoResultadoSQLImagen("A|B|C|D|1|2|3|4"), 120));
		assertEquals(sql.getHeight(), 120);
		assertTrue(tieneTexto(sql));
		// The Tuxedo text has a comma inside its first line. getCaptura only splits on "\n," when
		// that sequence is present, so that line is expected to stay on one row and make the image
		// wider than the SQL one.
		BufferedImage tuxedo = imagen(Utils.getScreenShotBD(MetodosGenericos.formatoResultadoTuxedoImagen("CUENTA: 123, SALDO: 45\nESTADO: OK"), 60));
		assertEquals(tuxedo.getHeight(), 60);
		assertTrue(tieneTexto(tuxedo));
		assertTrue(tuxedo.getWidth() > sql.getWidth(), "la línea con coma no se corta");
	}

	@Test
	public void capturaDocumentoPdfPA001() throws IOException {
		UtilsPDF.setTypeExecution("mobile", "Célula Utilidades", false, false);
		PdfReports.createPDF();
		PdfReports.addReport("Paso", "Paso para capturar", EstadoPrueba.PASSED, false);
		PdfReports.closePDF();
		BufferedImage pagina = imagen(UtilsPDF.getCapturaDocumentoPDF("tmp/capturaDocumentoPdfPA001 - Passed.pdf", 1));
		// The rendered first page is expected to be taller than it is wide and to contain dark
		// pixels.
		assertTrue(pagina.getHeight() > pagina.getWidth() && tieneTexto(pagina));

		PdfReports.createPDF();
		// Asking for page 5 of a one-page report is expected to fail and log a step naming
		// getCaptureDocumentoPDF.
		expectThrows(AssertionError.class, () -> UtilsPDF.getCapturaDocumentoPDF("tmp/capturaDocumentoPdfPA001 - Passed.pdf", 5));
		assertTrue(textoPagina("capturaDocumentoPdfPA001 - Failed.pdf", 2).contains("getCapturaDocumentoPDF"));
	}

	@Test
	public void fechasPA002() {
		LocalDate hoy = LocalDate.now();
		assertEquals(MetodosGenericos.getFechaActual(), fecha(hoy));
		// Example: "05032024" becomes "2024-03-05".
		assertEquals(MetodosGenericos.formatoFechaYYYYmmDD("05032024"), "2024-03-05");
		assertEquals(MetodosGenericos.diferenciaDias(fecha(hoy.plusDays(40))), 40);
		assertEquals(MetodosGenericos.diferenciaMeses(fecha(hoy.plusMonths(14))), 14);
		// Un día de 23 horas (inicio del horario de verano) cuenta como un día entero.
		TimeZone zonaOriginal = TimeZone.getDefault();
		try {
			for (String zona : new String[] { "Europe/Madrid", "America/Santiago" }) {
				// The next offset change from now in each zone. A gap is a forward jump, which
				// makes a 23-hour day.
				ZoneOffsetTransition cambio = ZoneId.of(zona).getRules().nextTransition(Instant.now());
				if (cambio.isGap()) {
					TimeZone.setDefault(TimeZone.getTimeZone(zona));
					// The target date is the day after the jump, so the counted interval includes
					// the short day.
					LocalDate destino = cambio.getDateTimeAfter().toLocalDate().plusDays(1);
					assertEquals(MetodosGenericos.diferenciaDias(fecha(destino)), (int) ChronoUnit.DAYS.between(LocalDate.now(), destino));
				}
			}
		} finally {
			// The default zone is process-wide, so it is put back even if an assertion fails.
			TimeZone.setDefault(zonaOriginal);
		}

		UtilsPDF.setTypeExecution("mobile", "Célula Utilidades", false, false);
		PdfReports.createPDF();
		// A date in the past is expected to fail the step and turn the report name to Failed.
		expectThrows(AssertionError.class, () -> MetodosGenericos.diferenciaDias(fecha(hoy.minusDays(1))));
		assertTrue(PdfReports.getFullTestName().endsWith("Failed.pdf"));
	}

	@Test
	public void textosYNumerosPA003() throws IOException {
		UtilsPDF.setTypeExecution("mobile", "Célula Utilidades", false, false);
		PdfReports.createPDF();
		assertTrue(MetodosGenericos.validarTexto(" Hola ", "Hola"));
		assertFalse(MetodosGenericos.validarTexto("Hola", "Chao"));
		// All non-digits are removed: "$ 1.234-5" becomes 12345. An empty string is expected to
		// fail the step instead.
		assertEquals(MetodosGenericos.limpiarNumeros("$ 1.234-5"), Integer.valueOf(12345));
		expectThrows(AssertionError.class, () -> MetodosGenericos.limpiarNumeros(""));
		String pasos = textoPagina("textosYNumerosPA003 - Failed.pdf", 2);
		assertTrue(pasos.contains("validado segun diseño y es correcto") && pasos.contains("deberia desplegar:Chao") && pasos.contains("string vacio"), pasos);

		// Both a padded and a bare account give the same 8-digit result with a 9 in fourth place:
		// "00001234" and "1234" both become "00091234".
		assertEquals(MetodosGenericos.formatoCuentaTandem("00001234"), "00091234");
		assertEquals(MetodosGenericos.formatoCuentaTandem("1234"), "00091234");
		// Example: "12.345.678-9" loses its dots, dash and last digit and is left-padded to nine
		// digits, giving "012345678".
		assertEquals(MetodosGenericos.formatearRutTandem("12.345.678-9"), "012345678");
		assertEquals(MetodosGenericos.formatoMontosTandem(" 1500.0000 "), 1500);
		// A short account is padded to seven digits and quoted; an already quoted value is
		// returned as is.
		assertEquals(MetodosGenericos.formatoCuentaEstadoTandem("123"), "'0000123'");
		assertEquals(MetodosGenericos.formatoCuentaEstadoTandem("'000012345678'"), "'000012345678'");
		// Example: the leading 9 is dropped, so 912345678 becomes 12345678.
		assertEquals(MetodosGenericos.formatoCuentaTuxedo(912345678), 12345678);
		assertEquals(MetodosGenericos.cleanString("Canción ñandú"), "Cancion nandu");
		assertEquals(MetodosGenericos.ordenarCadena("dbca"), "abcd");
		// Uppercase sorts before lowercase, so "bAa" becomes "Aab".
		assertEquals(MetodosGenericos.ordenarCadenaPosicion("bAa"), "Aab");
		assertEquals(MetodosGenericos.procesarConsultaTandem("A  B FinalSQL"), "|A|B|FinalSQL;");
	}

	@Test
	public void configuracionDeEjecucion() {
		// With no NAVEGADOR property set, the argument is returned.
		assertEquals(MetodosGenericos.setNavegador(Navegador.Chrome), Navegador.Chrome);
		System.setProperty("NAVEGADOR", "FirefoxRemote");
		System.setProperty("SISTEMA_OPERATIVO", "IOS");
		System.setProperty("VIRTUALIZADA", "true");
		System.setProperty("SMOKE_TEST", "true");
		System.setProperty("ID_TESTSET", "77");
		System.setProperty("AMBIENTE", "INT");
		try {
			// Each property overrides the value passed in; ID_TESTSET "77" becomes the int 77.
			assertEquals(MetodosGenericos.setNavegador(Navegador.Chrome), Navegador.FirefoxRemote);
			assertEquals(MetodosGenericos.setSistemaOperativo(OS.ANDROID), OS.IOS);
			assertTrue(MetodosGenericos.setDataVirtualizada(false));
			assertTrue(MetodosGenericos.setSmokeTest(false));
			assertEquals(MetodosGenericos.setTestSetID(1), 77);
			assertEquals(MetodosGenericos.setAmbiente("QA"), "INT");
			assertEquals(Utils.tipoAmbiente(), "Integración");
			System.setProperty("NAVEGADOR", "Desconocido");
			// An unrecognized browser name is expected to fall back to ChromeRemote.
			assertEquals(MetodosGenericos.setNavegador(Navegador.Chrome), Navegador.ChromeRemote);
		} finally {
			for (String propiedad : new String[] { "NAVEGADOR", "SISTEMA_OPERATIVO", "VIRTUALIZADA", "SMOKE_TEST", "ID_TESTSET", "AMBIENTE" }) {
				System.clearProperty(propiedad);
			}
			// Clearing the properties alone does not change the stored environment, so it is set
			// back to QA for later tests.
			MetodosGenericos.setAmbiente("QA");
		}
		assertEquals(Utils.tipoAmbiente(), "Certificación");
	}

	@Test
	public void escenariosBdd() {
		// Hyphenated words are title-cased. The trailing "2" after ";;" is expected to show as
		// "(Example 1)", one less.
		FeatureControlled.featureRunning = "login-de-usuario;ingreso-exitoso;;2";
		assertEquals(FeatureControlled.returnFeature(), "Login De Usuario");
		assertEquals(FeatureControlled.returnEscenario(), "Ingreso Exitoso (Example 1)");
		FeatureControlled.featureRunning = "compra;pago-con-tarjeta";
		assertEquals(FeatureControlled.returnEscenario(), "Pago Con Tarjeta");
		// In a mobile_bdd suite, the test name is expected to be the scenario parsed from
		// featureRunning.
		PdfReports.TYPE_SUITE = "mobile_bdd";
		assertEquals(Utils.getTestName(), "Pago Con Tarjeta");
	}
}
