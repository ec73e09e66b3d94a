package reporter.services;

import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPTableEvent;

/**
 * Dibuja el borde alrededor de la tabla de cada paso del reporte (sus celdas no tienen borde).
 */
public class BorderEvent implements PdfPTableEvent {

	public void tableLayout(PdfPTable table, float[][] widths, float[] heights, int headerRows, int rowStart,
			PdfContentByte[] canvases) {
		float[] anchos = widths[0];
		float x1 = anchos[0];
		float x2 = anchos[anchos.length - 1];
		float y1 = heights[0];
		float y2 = heights[heights.length - 1];
		PdfContentByte linea = canvases[PdfPTable.LINECANVAS];
		linea.rectangle(x1, y1, x2 - x1, y2 - y1);
		linea.stroke();
	}
}
