/*
 * Checks PDF reports by building them through PdfReports and reading them back with PDFBox.
 * textoPagina extracts the text of one page of a report in tmp; the other test classes share it.
 * elemento fakes a WebElement for the validation steps. Report files are named "<method> -
 * Passed.pdf" or "<method> - Failed.pdf", and the steps start on page 2, after the cover.
 */
package reporter;

import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import utils.UtilsPDF;

public class PdfReportsTest {

	/** Texto de una página (desde 1) de un reporte de tmp/. */
	public static String textoPagina(String reporte, int pagina) throws IOException {
		try (PDDocument documento = PDDocument.load(new File("tmp", reporte))) {
			PDFTextStripper lector = new PDFTextStripper();
			// Setting the same start and end page limits extraction to that one page, counted from
			// 1.
			lector.setStartPage(pagina);
			lector.setEndPage(pagina);
			return lector.getText(documento);
		}
	}

	// Elemento web que solo entrega su texto.
	private static WebElement elemento(String texto) {
		// Every call on the proxy returns texto, so only methods whose return type accepts a
		// String can be used, such as getText; a boolean method like isDisplayed would throw
		// ClassCastException.
		return (WebElement) Proxy.newProxyInstance(WebElement.class.getClassLoader(), new Class<?>[] { WebElement.class },
				(proxy, metodo, argumentos) -> texto);
	}

	@Test
	public void reportePA001() throws IOException {
		UtilsPDF.setTypeExecution("mobile", "Célula Reportes", false, false);
		PdfReports.createPDF();
		// One passed step and two failing validations make the whole report end as Failed.
		PdfReports.addReport("Inicio", "Paso correcto", EstadoPrueba.PASSED, false);
		PdfReports.addTextValidate("Validar igual", "Texto esperado", elemento("Texto obtenido"), false);
		PdfReports.addContainsTextValidate("Validar contiene", "esperado", elemento("Sin coincidencia"), false);
		PdfReports.finishPDF();

		String portada = textoPagina("reportePA001 - Failed.pdf", 1);
		for (String texto : new String[] { "Pruebas Automatizadas", "Célula Reportes", "reportePA001", "Duración:",
				"Hora Termino:", "Usuario:", "Nombre Rama:", "Nombre Repositorio:" }) {
			assertTrue(portada.contains(texto), texto + " en la portada:\n" + portada);
		}
		// The cover holds no step tables.
		assertFalse(portada.contains("Step :"));
		String pasos = textoPagina("reportePA001 - Failed.pdf", 2);
		assertTrue(pasos.contains("Paso correcto") && pasos.contains("PASSED"), pasos);
		assertTrue(pasos.contains("Texto obtenido") && pasos.contains("Sin coincidencia") && pasos.contains("FAILED"), pasos);
		try (PDDocument documento = PDDocument.load(new File("tmp", "reportePA001 - Failed.pdf"))) {
			// getPage(1) is the second page. " re\nS" is the PDF rectangle operator followed by
			// stroke, which is what BorderEvent draws around each step table.
			String dibujo = new String(org.apache.pdfbox.io.IOUtils.toByteArray(documento.getPage(1).getContents()));
			assertTrue(dibujo.contains(" re\nS"), "los pasos llevan borde");
		}
	}

	@Test
	public void pasoFatalPA002() throws IOException {
		UtilsPDF.setTypeExecution("mobile", "Célula Reportes", false, false);
		PdfReports.createPDF();
		// A FAILED step with the last argument true is expected to throw AssertionError and leave
		// the report already written.
		expectThrows(AssertionError.class, () -> PdfReports.addReport("Paso", "Falla", EstadoPrueba.FAILED, true));
		assertTrue(new File("tmp", "pasoFatalPA002 - Failed.pdf").exists());

		// Sin navegador no hay captura: el paso queda sin imagen y, fatal, igual cierra el reporte.
		PdfReports.createPDF();
		// A fatal image step with no browser open is expected to still record its text and close
		// the report.
		expectThrows(AssertionError.class, () -> PdfReports.addWebReportImage("Captura", "Sin captura", EstadoPrueba.FAILED, true));
		assertTrue(textoPagina("pasoFatalPA002 - Failed.pdf", 2).contains("Sin captura"));
		PdfReports.checkPDF();
	}
}
