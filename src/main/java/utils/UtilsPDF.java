/*
 * Renders one zero-based page of a PDF file into PNG bytes and fills the static PdfReports fields
 * that describe the test run. Errors while rendering are logged and added to the PDF report as a
 * FAILED step.
 */
package utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import reporter.EstadoPrueba;
import reporter.PdfReports;

public class UtilsPDF {

	public static byte[] getCapturaDocumentoPDF(String rutaArchivoPDF, int nroPaginaPdf) {
		ByteArrayOutputStream out = null;
		try {

			File file = new File(rutaArchivoPDF);
			PDDocument pdDocument = PDDocument.load(file);
			// An out-of-range page index makes PDFBox throw here, before any rendering, and
			// control goes to the catch.
			pdDocument.getPage(nroPaginaPdf);
			PDFRenderer renderer = new PDFRenderer(pdDocument);
			
			// 90 DPI gives a small image. At 72 points per inch, a 612-point-wide page renders 765
			// pixels wide.
			BufferedImage img = renderer.renderImageWithDPI(nroPaginaPdf, 90);
			out = new ByteArrayOutputStream();
			ImageIO.write(img, "PNG", out);
			pdDocument.close();

		} catch (Exception e) {
			e.printStackTrace();
			PdfReports.addReport("getCapturaDocumentoPDF",
					"Se genero la siguiente exception al intentar capturar la imagen de la pagina N"
					+ "ª" + nroPaginaPdf + " asociada al reporte PDF ->" + rutaArchivoPDF,
					EstadoPrueba.FAILED,true);
		}
		return out.toByteArray();
	}

	
	/**
	 *  @Required AL INICIO DE CADA CLASE DE PRUEBA. Define los campos 
	 *  que enriquecen el reporte PDF.
	 * @param tipoSuite
	 * @param nombreCelula
	 * @param DataVitualizada
	 * @param smokeTest
	 */
	public static void setTypeExecution(String tipoSuite, String nombreCelula, Boolean DataVitualizada, Boolean smokeTest) {
		// These are static fields, so each call overwrites the values used by later reports.
		PdfReports.TYPE_SUITE = tipoSuite;
		PdfReports.MYCELULA =  nombreCelula;
		PdfReports.DATA_VIRTUALIZADA = DataVitualizada;
		PdfReports.SMOKETEST = smokeTest;
	}
}
