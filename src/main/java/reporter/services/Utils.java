/*
 * Builds the parts of the PDF test report with iText: the header, the test name, the execution and
 * timing detail tables, the git table, the scenario and URL tables, and the label/value rows for
 * each step. Step rows go into tables from crearTabla as pairs of cells. setStepStatus writes
 * failures into static flags in PdfReports, and getFinalStatusTest and setDetalleEjecucionWeb read
 * those flags later, so every step status must be recorded before the summary parts are built.
 * Icons are Base64 text read from properties files under img/ and decoded into iText images. Other
 * helpers take screenshots from the mobile or web driver and run git commands for repository data.
 */
package reporter.services;

import com.dd.plist.Base64;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import driverMobile.DriverContext;

import driverWeb.DriverContextWeb;

import io.appium.java_client.ios.IOSDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

import reporter.EstadoPrueba;
import reporter.Fonts;
import reporter.PdfReports;

import utils.ConvertirStringImagen;
import utils.FeatureControlled;
import utils.MetodosGenericos;
import utils.ReadProperties;

//*******************************************************************************************************
// CLASE QUE POSEE UTILIDADES GENERICAS PARA LOS REPORTES PDF
//*******************************************************************************************************
public class Utils {

	/**
	 * Genera un String de longitud especificada con caracteres aleatorios
	 * alfanuméricos en mayusculas.
	 * 
	 * @param count
	 *            - Longitud del String
	 */
	public static String randomAlphaNumeric(int count) {
		// The post-decrement test runs the loop exactly count times for a positive count, and a
		// count of 0 returns an empty string.
		System.out.println("\nMétodo -> 'randomAlphanumeric'");
		
		String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789";
		StringBuilder builder = new StringBuilder();
		while (count-- != 0) {
			// Math.random() is in [0,1), so multiplying by the 36 characters and truncating gives
			// an index from 0 to 35, which is always in range.
			int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
			builder.append(ALPHA_NUMERIC_STRING.charAt(character));
		}
		
		System.out.println("Se generó texto aleatorio: " + builder);
		return builder.toString();
	}
		
	
	/**
	 * Only 2 and 3 columns are handled; any other count returns null, so callers must pass one of
	 * those two values.
	 */
	public static PdfPTable crearTabla (int numColummns) {
		PdfPTable table	  = null;
		
			if (numColummns==2) {
				table = new PdfPTable(2);
				// setWidths takes relative weights, not points, so 22f/78f splits the row about
				// 22% to 78% between the label and value columns.
				table.setTotalWidth(100);
				// Only the two-column layout turns off the default cell border and attaches a
				// BorderEvent; the three-column layout keeps iText's default borders.
				table.getDefaultCell().setBorder(0);
				table.setTableEvent(new BorderEvent());
				float[] widths = new float[] { 22f,78f };
				try {table.setWidths(widths);} catch (DocumentException e1) {e1.printStackTrace();}
			}
		
			if (numColummns==3) {
				table = new PdfPTable(3); 
				table.setTotalWidth(100);
				// Weights 17/58/25 add up to 100, so each one reads directly as a percentage of
				// the table width.
				float[] widths = new float[] { 17f,58f,25f };
				try {table.setWidths(widths);} catch (DocumentException e1) {e1.printStackTrace();}
			}
		return table;
	}
	
	
	/**
	 * Configura el nombre del paso dentro de la tabla de detalle del paso en el
	 * reporte.
	 * @param stepName - Nombre paso.
	 * 
	 */		
	public static void setStepName(String stepName, PdfPTable table) {
		/*-- STEP NAME --*/
		Paragraph parrafo = new Paragraph();
		// Each setStep* method adds exactly two cells, a bold label and then its value, so in a
		// two-column table from crearTabla every call fills one row.
		parrafo.setFont(Fonts.fontBold);
		parrafo.add("Step : ");
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
		
		parrafo = new Paragraph();
		parrafo.setFont(Fonts.font);
		// A null stepName is handed straight to Paragraph.add, with no check here.
		parrafo.add(stepName);
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
	}
	
	
	
	/**
	 * Configura el estado del paso dentro de la tabla de detalle del paso en el
	 * reporte.
	 * @param estadoPrueba - Estado de la prueba.
	 * 
	 */			
	public static void setStepStatus(EstadoPrueba estadoPrueba, PdfPTable table) {
		/*-- STATUS --*/
		Paragraph parrafo = new Paragraph();
		// The label is added first, so the status value always lands in the second column of the
		// same row.
		parrafo.setFont(Fonts.fontBold);
		parrafo.add("Status :");
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);

		parrafo = new Paragraph();
		switch (estadoPrueba) {
		case FAILED:
			parrafo.setFont(Fonts.fontFAILED);
			parrafo.add("FAILED");
			// A failure sets both flags, and no other branch ever resets cambioEstado, so one
			// failed step keeps the whole test marked failed even when later steps pass.
			PdfReports.estadoFinalPrueba = false;
			PdfReports.cambioEstado = true;
			break;
		case PASSED:
			parrafo.setFont(Fonts.fontPASSED);
			parrafo.add("PASSED");
			// PASSED and WARNING set estadoFinalPrueba back to true but leave cambioEstado alone,
			// so this flag only reflects the most recent step.
			PdfReports.estadoFinalPrueba = true;
			break;
		case WARNING:
			parrafo.setFont(Fonts.fontWARNING);
			parrafo.add("WARNING");
			PdfReports.estadoFinalPrueba = true;
			break;
		// Any other enum value is shown and recorded exactly like PASSED.
		default:
			parrafo.setFont(Fonts.fontPASSED);
			parrafo.add("PASSED");
			PdfReports.estadoFinalPrueba = true;
			break;
		}
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
	}
	

	/**
	 * Configura los textos esperado y obtenido dentro de la tabla de detalle del
	 * paso en el reporte.
	 * @param textoEsperado - Texto esperado.
	 * @param textoObtenido - Texto obtenido.
	 * 
	 */		
	public static void setStepTexts(String textoEsperado, String textoObtenido, PdfPTable table) {
		/*-- Texto Esperado --*/
		Paragraph parrafo = new Paragraph();
		// Adds four cells, which makes two rows in a two-column table: expected text first, then
		// obtained text.
		parrafo.setFont(Fonts.fontBold);
		parrafo.add("Texto Esperado: ");
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);

		parrafo = new Paragraph();
		parrafo.setFont(Fonts.font);
		parrafo.add(textoEsperado);
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
		
		/*-- Texto Obtenido --*/
		parrafo = new Paragraph();
		parrafo.setFont(Fonts.fontBold);
		parrafo.add("Texto Obtenido: ");
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
		
		parrafo = new Paragraph();
		parrafo.setFont(Fonts.font);
		parrafo.add(textoObtenido);
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);		
	}
	
	
	
	/**
	 * Configura la descripción del paso dentro de la tabla de detalle del paso en
	 * el reporte.
	 * @param descripcion - Descripción del paso.
	 * 
	 */			
	public static void setStepDescription(String descripcion, PdfPTable table) {
		/*-- DESCRIPTION --*/
		Paragraph parrafo = new Paragraph();
		// Same label/value pair pattern as setStepName, so one row of a two-column table is
		// filled.
		parrafo.setFont(Fonts.fontBold);
		parrafo.add("Description : ");
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		table.addCell(parrafo);
		
		parrafo = new Paragraph();
		parrafo.setFont(Fonts.font);
		parrafo.add(descripcion);
		parrafo.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);		
		table.addCell(parrafo);
	}
	
	

	public static File getDeviceScreenShot() {
		// The screenshot is written to a temporary file by the driver; the rest of the method only
		// changes which path is returned.
		File scrFile = DriverContext.getDriver().getScreenshotAs(OutputType.FILE);

		// SI ES IOS, REDIMENSIONA LA IMAGEN
		if (DriverContext.getDriver() instanceof IOSDriver) {
			// Only iOS drivers go through ImageResize.FixTamano, and the resized image's path
			// replaces the original file; other platforms keep the raw capture.
			scrFile = new File(ImageResize.FixTamano(scrFile));
		}
		
		// OBTIENE IMAGEN DESDE EL DISCO
		return new File(scrFile.getPath());	
	}
	
	
	/**
	 * Delegates to ConvertirStringImagen.getCaptura with the given height and passes on any
	 * exception it throws.
	 */
	public static byte[] getScreenShotBD ( String resultadoBD, int heightImagen) throws Exception {
		return ConvertirStringImagen.getCaptura(resultadoBD, heightImagen);
    }
	
	
	public static File getScreenshotWeb() {
		// The web driver is cast to TakesScreenshot, and unlike the mobile path, every web capture
		// is resized through ImageResize.FixTamanoWeb.
		File scrFile = ((TakesScreenshot) DriverContextWeb.getDriverWeb()).getScreenshotAs(OutputType.FILE);
		scrFile = new File(ImageResize.FixTamanoWeb (scrFile));
		return new File(scrFile.getPath());
	}
	
	
	
	/**
	 * Reads only cambioEstado, which setStepStatus sets on any FAILED step, so a single failure at
	 * any point makes the result "Failed".
	 */
	public static String getFinalStatusTest() {
		String finalStatus="Passed";

		if (PdfReports.cambioEstado) {
			finalStatus = "Failed";
		}
		return finalStatus;
	}
	
  	
  	public static String getTestName () {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		// If nothing better is found, the current date's toString() becomes the name.
		String testName = new Date().toString();
		
		// For the two BDD suite types the scenario name from FeatureControlled is used and the
		// stack is never inspected.
		if (PdfReports.TYPE_SUITE.equals("mobile_bdd") || PdfReports.TYPE_SUITE.equals("web_bdd")) {
			testName = returnEscenario();
		}else {
			// The loop skips the last stack element. Each match overwrites the one before it, so
			// the frame furthest from this call (the outermost caller) whose method name contains
			// "PA00" after its first character wins; a name that starts with "PA00" gives index 0
			// and is not matched.
			for (int i=0; i < ste.length - 1; i++) {
			    if (ste[i].getMethodName().indexOf("PA00") > 0) {  		// NOS TRAE A TODOS 
			      testName = ste[i].getMethodName();
			    }
		    }
		}	
		return testName;
	}
  
  
	public static PdfPTable setCabecera() throws IOException, BadElementException {
		// Two-column header: a small logo cell next to the title cell, with weights 10/90.
		PdfPTable tableCabecera = new PdfPTable(2);
		PdfPCell cabeceraColumn1 = new PdfPCell();
		PdfPCell cabeceraColumn2 = new PdfPCell();

		try {
			tableCabecera.setTotalWidth(100);
			float[] widths = new float[] { 10f, 90f };
			tableCabecera.setWidths(widths);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		Properties properties = ReadProperties.readFromConfig("img/logoPC.properties");
		// Sets this system property to the resources image directory; the same call is repeated
		// before every icon decode in this class.
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		// Decodifica el Base64
		byte[] decoded = Base64.decode(properties.getProperty("data"));
		Image iconPC = Image.getInstance(decoded);
			// scaleAbsolute forces 30x15 points whatever the image's own proportions.
			iconPC.scaleAbsolute(30f, 15f); 
			cabeceraColumn1.addElement(iconPC);
			cabeceraColumn1.setVerticalAlignment(Element.ALIGN_BOTTOM);
			cabeceraColumn1.setBorder(0);			
		
		Paragraph titleCabecera = new Paragraph();
			titleCabecera.setFont(Fonts.fontHeaderFront);
			// The newline puts PdfReports.MYCELULA on a second line under the fixed title.
			titleCabecera.add("Pruebas Automatizadas\n" + PdfReports.MYCELULA);
			cabeceraColumn2.addElement(titleCabecera);
			cabeceraColumn2.setBorder(0);			
			
		tableCabecera.addCell(cabeceraColumn1); 
		tableCabecera.addCell(cabeceraColumn2);
		tableCabecera.setHorizontalAlignment(Element.ALIGN_LEFT);
		
		return tableCabecera;		
	}	
 

	/**
	 * Configura nombre del test resultante de la ejecución.
	 * 
	 * @see StackTraceElement
	 */
	public static Paragraph setTestName() {
		Paragraph paragraph = new Paragraph();
		// Paragraph.setFont changes the font for text added after the call, so the label comes out
		// bold and the test name in the regular font.
		paragraph.setFont(Fonts.fontSmallBold);
		paragraph.add("\nNombre del Test: \n");
		paragraph.setFont(Fonts.font);
		// getTestName is evaluated when this paragraph is built, so the stack-trace lookup depends
		// on the call path at that moment.
		paragraph.add(getTestName());
		paragraph.setAlignment(Element.ALIGN_CENTER);
		return paragraph;
	}	
	
  
	public static PdfPTable setDetalleEjecucionWeb() throws IOException, BadElementException {
		// Four equal columns, since all the weights are 30: status, browser, environment and
		// execution type, in that order.
		PdfPTable tableDetail = new PdfPTable(4);
		PdfPCell columnaStatus = new PdfPCell(); 
		PdfPCell columnaNavegador = new PdfPCell(); 
		PdfPCell columnaAmbiente = new PdfPCell(); 
		PdfPCell columnaTipoEjecucion = new PdfPCell(); 

		try {
			 tableDetail.setTotalWidth(100);
			 float[] widths2 = new float[] { 30f,30f,30f,30f };
			 tableDetail.setWidths(widths2);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// COLUMNA STATUS DE TEST ////////////////////////////////////////////////////////////////////////
		Paragraph status = new Paragraph();
		Properties properties = null;	
		status.setFont(Fonts.fontSmall);
		status.add("Status:\n");
		status.setFont(Fonts.fontSmallBold);
		
		// Chooses the icon and label from cambioEstado, so every step status has to be recorded
		// before this table is built.
		if(!PdfReports.cambioEstado){
		   Image statusImage = null;
		   	properties = ReadProperties.readFromConfig("img/checkIcon.properties");
		    System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		   	byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
		    statusImage = Image.getInstance(decoded);	   	   
		   	statusImage.scaleAbsolute(18f, 18f);	   	   
		   	statusImage.setAlignment(Image.ALIGN_CENTER);
			columnaStatus.addElement(statusImage);
			status.setFont(Fonts.fontPASSED);
			status.add("PASSED");
 
		}else{
		   Image statusImage = null;
		   	properties = ReadProperties.readFromConfig("img/xIcon.properties");
		    System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			// The failure icon is read from the "xIcon" key of its properties file, while every
			// other icon in this class uses the "data" key.
			byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("xIcon")); 
		    statusImage = Image.getInstance(decoded);		   	   
		   	statusImage.scaleAbsolute(18f,18f);	   	   
		   	statusImage.setAlignment(Image.ALIGN_CENTER);
			columnaStatus.addElement(statusImage);
			status.setFont(Fonts.fontFAILED);
			status.add("FAILED");
		}	
		status.setAlignment(Element.ALIGN_CENTER);
		columnaStatus.addElement(status);
		columnaStatus.setBorder(0);
		
		
		// COLUMNA NAVEGADOR ///////////////////////////////////////////////////////////////////////////
		Paragraph navegador = new Paragraph();
		// The name has to match one of the listed values exactly; with no match navImage stays
		// null and scaleAbsolute below would throw.
		String navegadorName = DriverContextWeb.getTipoNavegador();
		Image navImage = null;      
				    			
		// Local, remote and proxy variants of a browser share one icon, so a new variant name
		// needs to be added to the matching condition.
		if (navegadorName.equals("Chrome") || navegadorName.equals("ChromeRemote") || navegadorName.equals("ChromeProxy")) {
			properties = ReadProperties.readFromConfig("img/chromeIcon.properties");
		    System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 			
			navImage = Image.getInstance(decoded);		  
		}
		 
		if (navegadorName.equals("Firefox") || navegadorName.equals("FirefoxRemote")) {
			properties = ReadProperties.readFromConfig("img/firefoxIcon.properties");
		    System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		    byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			navImage = Image.getInstance(decoded);
		}
		 
		if (navegadorName.equals("Safari") || navegadorName.equals("SafariRemote")) {
			properties = ReadProperties.readFromConfig("img/safariIcon.properties");
		    System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		    byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			navImage = Image.getInstance(decoded);
		} 	
		 
		if (navegadorName.equals("Explorer") || navegadorName.equals("IExplorerRemote")) {
			properties = ReadProperties.readFromConfig("img/logoIExplorer.properties");
			System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			navImage = Image.getInstance(decoded);
		}
	
		if (navegadorName.equals("Edge") || navegadorName.equals("EdgeRemote")) {
			properties = ReadProperties.readFromConfig("img/edgeIcon.properties");
			System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			navImage = Image.getInstance(decoded);
		}	
		
		// Opera reads the same edgeIcon.properties file as Edge.
		if (navegadorName.equals("Opera")) {
			properties = ReadProperties.readFromConfig("img/edgeIcon.properties");
			System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			navImage = Image.getInstance(decoded);
		}		
		
		navImage.scaleAbsolute(18f,18f);	   	   
		navImage.setAlignment(Image.ALIGN_CENTER);
		columnaNavegador.addElement(navImage);
		navegador.setFont(Fonts.fontSmall);
		navegador.add("Navegador:\n");
		navegador.setFont(Fonts.fontSmallBold);
		// The raw browser name from DriverContextWeb is printed, including suffixes such as
		// "Remote".
		navegador.add(navegadorName);
		navegador.setAlignment(Element.ALIGN_CENTER);
		columnaNavegador.addElement(navegador);
		columnaNavegador.setBorder(0);


		// COLUMNA AMBIENTE ////////////////////////////////////////////////////////
		Paragraph ambiente = new Paragraph();
		Image ambienteImage = null;

		properties = ReadProperties.readFromConfig("img/ambienteIcon.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
		ambienteImage = Image.getInstance(decoded);

		      ambienteImage.scaleAbsolute(18f,18f);	   	   
		      ambienteImage.setAlignment(Image.ALIGN_CENTER);
		      columnaAmbiente.addElement(ambienteImage);
		      ambiente.setFont(Fonts.fontSmall);
		      ambiente.add("Ambiente:\n");
		      ambiente.setFont(Fonts.fontSmallBold);	
		      // The environment label is the mapped text from tipoAmbiente, not the raw
		      // environment code.
		      ambiente.add(tipoAmbiente());
		      ambiente.setAlignment(Element.ALIGN_CENTER);
		columnaAmbiente.addElement(ambiente);
		columnaAmbiente.setBorder(0);

		// COLUMNA TIPO DE EJECUCIÓN ////////////////////////////////////////////////////////
		Paragraph tipoEjecucion = new Paragraph();
		Image ejecucionImage = null;
     	// The execution column always uses the bdIcon image; only its text changes with the
     	// execution type.
     	properties = ReadProperties.readFromConfig("img/bdIcon.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		byte[] decoded2 = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
		ejecucionImage = Image.getInstance(decoded2);

		ejecucionImage.scaleAbsolute(18f, 18f);	   	   
		ejecucionImage.setAlignment(Image.ALIGN_CENTER); 
		columnaTipoEjecucion.addElement(ejecucionImage);
		tipoEjecucion.setFont(Fonts.fontSmall);
		tipoEjecucion.add("Ejecución:\n");
		tipoEjecucion.setFont(Fonts.fontSmallBold);	
		tipoEjecucion.add(getTipoEjecucion());
		tipoEjecucion.setAlignment(Element.ALIGN_CENTER);
		columnaTipoEjecucion.addElement(tipoEjecucion);
		columnaTipoEjecucion.setBorder(0);
		
		//*********************************************************************************************************

		tableDetail.addCell(columnaStatus);	
		tableDetail.addCell(columnaNavegador);		
		tableDetail.addCell(columnaAmbiente);			
		tableDetail.addCell(columnaTipoEjecucion);	
		tableDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
		
		return tableDetail;		
	}  	
 
	
	/**
	 * DATA_VIRTUALIZADA is tested first, so when both flags are true the label is "Data
	 * Virtualizada"; with neither set it is "Completa".
	 */
	private static String getTipoEjecucion () {
		String tipoEjecucion="Completa";
		if (PdfReports.DATA_VIRTUALIZADA) {
			tipoEjecucion = "Data Virtualizada";
		}else if (PdfReports.SMOKETEST) {
			tipoEjecucion = "Smoke Test";
		}
		return tipoEjecucion;
	}
	
	
	public static String tipoAmbiente() {	
		// Maps "QA" to Certificación and "INT" to Integración; any other value, including an
		// unexpected code, is shown as Desarrollo.
		if (MetodosGenericos.getAmbiente().equals("QA")){
			return "Certificación";

		}else if (MetodosGenericos.getAmbiente().equals("INT")){
			return "Integración";			
		}else {
			return "Desarrollo";
		}
	} 
	
	
	public static PdfPTable setDetalleTiempo (Date startDate) throws IOException, BadElementException {
		Properties properties = null;	
		byte[] decoded = null;

	    // HH is the 24-hour clock, so a start at 3 pm shows as 15:00:00.
	    SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm:ss");     // PARA CONVERSIÓN DE HORA
	    
		// Four equal columns: duration, date, start time and end time.
		PdfPTable tableDetailTiempo = new PdfPTable(4);
		PdfPCell columnaDuracion = new PdfPCell(); 
		PdfPCell columnaFecha = new PdfPCell(); 
		PdfPCell columnaInicio = new PdfPCell(); 
		PdfPCell columnaTermino = new PdfPCell(); 

		try {
			tableDetailTiempo.setTotalWidth(100);
	   	    float[] widths2 = new float[] { 30f,30f,30f,30f };
	   	    tableDetailTiempo.setWidths(widths2);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// COLUMNA TIEMPO DE EJECUCIÓN ///////////////////////////////////////////////
		Paragraph tiempoEjecucion = new Paragraph();
		Image duracionImage = null;
			properties = ReadProperties.readFromConfig("img/timeIcon.properties");
			System.setProperty("jagacy.properties.dir", "src/test/resources/img");
	    	decoded = Base64.decode(properties.getProperty("data"));
			// This second decode with iText's codec overwrites the result of the line above, so
			// the bytes actually used come from iText's Base64.
			decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
			duracionImage = Image.getInstance(decoded);
			
			duracionImage.scaleAbsolute(18f, 18f);	   	   
			duracionImage.setAlignment(Image.ALIGN_CENTER); 
			columnaDuracion.addElement(duracionImage);
			tiempoEjecucion.setFont(Fonts.fontSmall);
			tiempoEjecucion.add("Duración:\n");
			tiempoEjecucion.setFont(Fonts.fontSmallBold);	
			// The duration is measured from startDate to the moment this table is built, not to
			// any recorded end time.
			tiempoEjecucion.add(setDuracion(startDate));
			tiempoEjecucion.setAlignment(Element.ALIGN_CENTER);
			columnaDuracion.addElement(tiempoEjecucion);
			columnaDuracion.setBorder(0);

		// COLUMNA FECHA ////////////////////////////////////////////////////////
		Paragraph fechaParagraph = new Paragraph();
	    // Date and start time both come from startDate in the JVM's default time zone.
	    SimpleDateFormat formatterDay = new SimpleDateFormat("dd-MM-yyyy");      // PARA CONVERSIÓN DE FECHA
		Image fechaImage = null;
			properties = ReadProperties.readFromConfig("img/calendarIcon.properties");
			System.setProperty("jagacy.properties.dir", "src/test/resources/img");
			decoded = Base64.decode(properties.getProperty("data"));
			fechaImage = Image.getInstance(decoded);
	    	fechaImage.scaleAbsolute(18f,18f);	   	   
	    	fechaImage.setAlignment(Image.ALIGN_CENTER);
	    	columnaFecha.addElement(fechaImage); 
			fechaParagraph.setFont(Fonts.fontSmall);
			fechaParagraph.add("Fecha Ejecución:\n");
			fechaParagraph.setFont(Fonts.fontSmallBold);	
			fechaParagraph.add(formatterDay.format(startDate));
			fechaParagraph.setAlignment(Element.ALIGN_CENTER);
	    columnaFecha.addElement(fechaParagraph);
	    columnaFecha.setBorder(0);


      // COLUMNA INICIO ////////////////////////////////////////////////////////
      	Paragraph inicioParagraph = new Paragraph();
	  	Image horaInicioImage = null;  
		properties = ReadProperties.readFromConfig("img/timeIcon.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		decoded = Base64.decode(properties.getProperty("data"));     
		horaInicioImage = Image.getInstance(decoded);
    	    horaInicioImage.scaleAbsolute(18f,18f);	   	   
    	    horaInicioImage.setAlignment(Image.ALIGN_CENTER);
    		columnaInicio.addElement(horaInicioImage); 

    			inicioParagraph.setFont(Fonts.fontSmall);
    			inicioParagraph.add("Hora Inicio:\n");
    			inicioParagraph.setFont(Fonts.fontSmallBold);	
    			inicioParagraph.add(formatterTime.format(startDate));
    			inicioParagraph.setAlignment(Element.ALIGN_CENTER);
    	columnaInicio.addElement(inicioParagraph);
    	columnaInicio.setBorder(0);
 
    	    	
     // COLUMNA TERMINO  ////////////////////////////////////////////////////////
      	Paragraph terminoParagraph = new Paragraph();
      	Image horaTerminoImage = null;  
		properties = ReadProperties.readFromConfig("img/timeIcon.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		decoded = Base64.decode(properties.getProperty("data"));     
		horaTerminoImage = Image.getInstance(decoded);
    	    horaTerminoImage.scaleAbsolute(18f,18f);	   	   
    	    horaTerminoImage.setAlignment(Image.ALIGN_CENTER);
    	    columnaTermino.addElement(horaTerminoImage); 

    	    	terminoParagraph.setFont(Fonts.fontSmall);
    	    	terminoParagraph.add("Hora Termino:\n");
    	    	terminoParagraph.setFont(Fonts.fontSmallBold);	
    	    	// The end time is a fresh new Date(), so it matches the duration only because both
    	    	// are taken during the same call.
    	    	terminoParagraph.add(formatterTime.format(new Date()));
    	   	terminoParagraph.setAlignment(Element.ALIGN_CENTER);

    	   	columnaTermino.addElement(terminoParagraph);
    	   	    columnaTermino.setBorder(0);
	    	    	
		//*********************************************************************************************************

		tableDetailTiempo.addCell(columnaDuracion);	
		tableDetailTiempo.addCell(columnaFecha);		
		tableDetailTiempo.addCell(columnaInicio);			
		tableDetailTiempo.addCell(columnaTermino);		
		tableDetailTiempo.setHorizontalAlignment(Element.ALIGN_CENTER);		
		
		return tableDetailTiempo;
	}
 
	
	public static String setDuracion(Date startDate) {
		Date date = new Date();
		int minutos;
		// The cast applies to the millisecond difference before the division by 1000, so
		// diferencia is whole seconds, negative when startDate is in the past.
		int diferencia = (int) (startDate.getTime() - date.getTime())/1000;
		String ext;
		
		  // For a past startDate diferencia is negative, so this branch is skipped and the full
		  // elapsed time goes through the negation below.
		  if (diferencia>60 ) {
			  minutos =(int)Math.floor(diferencia/60);
			  diferencia =  diferencia - minutos*60;
		  }
		  // Example: a start 150 s ago gives -150, which becomes 150 here; it is over 60, so min =
		  // 2 and seg = 30, giving "2 min y 30 seg.".
		  diferencia = diferencia*-1;

		  // Exactly 60 s is not over 60, so it prints as "60 seg." rather than a minutes form.
		  if (diferencia > 60) {
			  int min = diferencia / 60;
			  int seg = diferencia % 60;
			  ext = min+" min y "+seg+" seg.";
		  } else{
		     ext = diferencia+" seg.";	     
		  }
		return ext;
	}  	
		
	public static PdfPTable setTablaGit() throws IOException, BadElementException {
		
		// A single column, so each cell below becomes its own row.
		PdfPTable tablaGit = new PdfPTable(1);
		PdfPCell filaIcono = new PdfPCell();
		PdfPCell filaUsuario = new PdfPCell();
		PdfPCell filaRepositorio = new PdfPCell();
		PdfPCell filaRama = new PdfPCell();
		
		Image iconGit = null;  
        Properties properties = ReadProperties.readFromConfig("img/gitIcon.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		byte[] decoded = Base64.decode(properties.getProperty("data"));     
		iconGit = Image.getInstance(decoded);
		iconGit.scaleAbsolute(30f, 15f); 
		iconGit.setAlignment(Image.ALIGN_CENTER); 
		filaIcono.addElement(iconGit);
		filaIcono.setBorder(0);
		
		filaUsuario.addElement(setRepositoryEmail());
		filaUsuario.setBorder(0);
		
		filaRepositorio.addElement(setRepositoryName());
		filaRepositorio.setBorder(0);
							
		filaRama.addElement(setRepositoryBranch());
		filaRama.setBorder(0);
		
		// Rows are added in the order icon, user, branch, repository, which differs from the order
		// the cells are built in.
		tablaGit.addCell(filaIcono);
		tablaGit.addCell(filaUsuario);
		tablaGit.addCell(filaRama); 
		tablaGit.addCell(filaRepositorio);
		return tablaGit;		
	}
	

	public static Paragraph setRepositoryEmail() {	
		
			Paragraph paragraph = new Paragraph();
			paragraph.setFont(Fonts.fontSmallBold);
			paragraph.add("Usuario: ");
			paragraph.setFont(Fonts.fontSmall);
			paragraph.add(getRepositoryEmail());
			paragraph.setAlignment(Element.ALIGN_CENTER);
		return paragraph;
	} 
	
	
	public static String getRepositoryEmail () {
		String line = "";
	    try {
	        // Runs git in the JVM's working directory, so the result depends on where the tests
	        // are launched from.
	        Process process = Runtime.getRuntime().exec("git config user.email");
	        // Waits for git to exit before reading, then reads only the first line of its output.
	        process.waitFor();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	        // defaultString turns a null (git printed nothing) into an empty string, and a failure
	        // to run the command also leaves "".
	        line = StringUtils.defaultString(reader.readLine()); 
	    } catch (InterruptedException | IOException e) {
	        e.printStackTrace();
	    } 
	    return line;
	}
	

	public static Paragraph setRepositoryName() {
		Paragraph paragraph = new Paragraph();
		paragraph.setFont(Fonts.fontSmallBold);
		paragraph.add("Nombre Repositorio: ");
		paragraph.setFont(Fonts.fontSmall);
		paragraph.add(getRepositoryName());
		paragraph.setAlignment(Element.ALIGN_CENTER);
		return paragraph;	
	} 
	
	
	public static Paragraph setRepositoryBranch() {
		Paragraph paragraph = new Paragraph();
		paragraph.setFont(Fonts.fontSmallBold);
		paragraph.add("Nombre Rama: ");
		paragraph.setFont(Fonts.fontSmall);
		paragraph.add(getBranchName());
		paragraph.setAlignment(Element.ALIGN_CENTER);
		return paragraph;		

	} 	

	
	public static String getRepositoryName () {
		String line = "";
	    try {
	        // git prints the absolute path of the repository root, for example "/work/repo-a".
	        Process process = Runtime.getRuntime().exec("git rev-parse --show-toplevel");
	        process.waitFor();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        // Splitting on "/" and keeping the last piece turns "/work/repo-a" into "repo-a";
	        // empty output splits to a single empty string, so the result is "".
	        String[] lineArray = StringUtils.defaultString(reader.readLine()).split("\\/");
	        line = lineArray[lineArray.length-1];
	    } catch (InterruptedException | IOException e) {
	        e.printStackTrace();
	    } 
	    return line;
	}
	
	
	public static String getBranchName () {
		String line = "";
	    try {
	        // --abbrev-ref HEAD prints the short branch name, or "HEAD" when no branch is checked
	        // out.
	        Process process = Runtime.getRuntime().exec("git rev-parse --abbrev-ref HEAD");
	        process.waitFor(); 
	        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        line = StringUtils.defaultString(reader.readLine());
	    } catch (InterruptedException | IOException e) {
	        e.printStackTrace();
	    } 
	    return line;
	}	
	
	public static PdfPTable setScenarioName () throws IOException, BadElementException {
		
		// Two columns weighted 10/90: a small right-aligned icon and then the scenario label.
		PdfPTable tablaFeature = new PdfPTable(2);
		PdfPCell columnaIcono = new PdfPCell();
		PdfPCell filaLabel = new PdfPCell();

		try {
			 tablaFeature.setTotalWidth(100);
			 float[] widths = new float[] { 10f,90f };
			 tablaFeature.setWidths(widths);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		Image logoURL = null;	
		Properties properties = ReadProperties.readFromConfig("img/logoURL.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
		logoURL = Image.getInstance(decoded);

		// Scaled to 14x7 points; getURL uses the same image at 12x6.
		logoURL.scaleAbsolute(14f,7f);	   	   
	 	logoURL.setAlignment(Image.ALIGN_RIGHT);
	 	columnaIcono.addElement(logoURL); 

	 	columnaIcono.setBorder(0);
		
		Paragraph paragraph = new Paragraph();
		paragraph.setFont(Fonts.fontSmallBold);
		paragraph.add("Scenario\n");
		paragraph.setFont(Fonts.fontSmallBold);
		// The scenario text comes from FeatureControlled through returnEscenario, the same source
		// getTestName uses for BDD suites.
		paragraph.add(returnEscenario());

		paragraph.setAlignment(Element.ALIGN_LEFT);	    
	   	      filaLabel.addElement(paragraph);
	   	      filaLabel.setBorder(0);
	   	     
	   	tablaFeature.addCell(columnaIcono);
	    tablaFeature.addCell(filaLabel);
		return tablaFeature;
	}
	
	
	public static String returnEscenario () {
		// Thin wrapper, so this class and getTestName both get the scenario name from one place.
		return FeatureControlled.returnEscenario();
	}
	
	
	
	/**
	 * Despite the getter-style name, this builds a table and returns it rather than returning a
	 * URL string.
	 */
	public static PdfPTable getURL() throws IOException, BadElementException {
		PdfPTable tablaFeature = new PdfPTable(2);
		PdfPCell columnaIcono = new PdfPCell();
		PdfPCell filaLabel = new PdfPCell();

		try {
			 tablaFeature.setTotalWidth(100);
			 float[] widths = new float[] { 10f,90f };
			 tablaFeature.setWidths(widths);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		Image logoURL = null;	
		Properties properties = ReadProperties.readFromConfig("img/logoURL.properties");
		System.setProperty("jagacy.properties.dir", "src/test/resources/img");
		byte[] decoded = com.itextpdf.text.pdf.codec.Base64.decode(properties.getProperty("data")); 
		logoURL = Image.getInstance(decoded);

		logoURL.scaleAbsolute(12f,6f);	   	   
	 	logoURL.setAlignment(Image.ALIGN_RIGHT);
	 	columnaIcono.addElement(logoURL); 

	 	columnaIcono.setBorder(0);
		
		Paragraph paragraph = new Paragraph();
		paragraph.setFont(Fonts.fontSmallBold);
		paragraph.add("URL\n");
		paragraph.setFont(Fonts.fontSmall2);
		// The URL text comes from DriverContextWeb.getAmbienteURL and is set in the smaller
		// fontSmall2 font so long addresses fit the 90% column.
		paragraph.add(DriverContextWeb.getAmbienteURL());

		paragraph.setAlignment(Element.ALIGN_LEFT);	    
	   	      filaLabel.addElement(paragraph);
	   	      filaLabel.setBorder(0);
	   	     
	   	tablaFeature.addCell(columnaIcono);
	    tablaFeature.addCell(filaLabel);
		return tablaFeature;
	}



	
}
