/*
 * Drives ControlledActionWeb in Chrome against a local HttpServer that returns ejemplo/pagina.html
 * for every request, then checks both the page's reaction and the PDF report. The server starts
 * once per class on a free port, and pagina holds its URL. Each test creates the report before
 * starting the browser, and cerrarNavegador quits the browser after every test. escenarioRemoto
 * and proxyPA003 also depend on system properties and on a remote or proxied browser.
 */
package utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;
import static reporter.PdfReportsTest.textoPagina;

import com.sun.net.httpserver.HttpServer;

import constants.Navegador;

import driverWeb.DriverContextWeb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import reporter.PdfReports;

public class ControlledActionWebTest {
	private HttpServer servidor;
	private String pagina;

	// Sirve la página del ejemplo en cualquier ruta; también hace de proxy para ChromeProxy.
	@BeforeClass
	public void servirPagina() throws IOException {
		// The page is read into memory once, and the same bytes answer every request.
		byte[] html;
		try (InputStream entrada = getClass().getResourceAsStream("/ejemplo/pagina.html")) {
			html = IOUtils.toByteArray(entrada);
		}
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		servidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The "/" context matches every path, so requests arriving through the proxy for any host
		// get the same page.
		servidor.createContext("/", intercambio -> {
			intercambio.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// The declared length is the exact byte count, so the response body is not chunked.
			intercambio.sendResponseHeaders(200, html.length);
			intercambio.getResponseBody().write(html);
			intercambio.close();
		});
		servidor.start();
		// The URL is built from the port actually bound, which is only known after start.
		pagina = "http://localhost:" + servidor.getAddress().getPort() + "/pagina.html";
	}

	@AfterClass
	public void detenerServidor() {
		servidor.stop(0);
	}

	@AfterMethod
	public void cerrarNavegador() {
		// This also runs after failing tests, so no browser is left open.
		DriverContextWeb.getDriverWeb().quit();
	}

	@Test
	public void accionesWebPA001() throws IOException {
		UtilsPDF.setTypeExecution("web", "Célula Web", false, false);
		PdfReports.createPDF();
		DriverContextWeb.setUp(Navegador.Chrome, pagina);
		WebDriver driver = DriverContextWeb.getDriverWeb();
		FeatureControlled.step = "Acciones";

		ControlledActionWeb.enviarTexto(driver.findElement(By.id("nombre")), "Ana", "Nombre", true, "Ingresar nombre");
		ControlledActionWeb.botonClick(driver.findElement(By.id("saludar")), "Saludar", true, "Saludar");
		// Clicking the button is expected to write "Hola" plus the typed name into the saludo
		// element.
		assertEquals(driver.findElement(By.id("saludo")).getText(), "Hola Ana");
		ControlledActionWeb.seleccionComboboxEnSelect(driver.findElement(By.id("lista")), "Dos", false);
		assertEquals(driver.findElement(By.id("elegido")).getText(), "Dos");
		// The wait is expected to report visible for saludo and not visible for oculto, both
		// through a WebElement and through a By locator.
		ControlledActionWeb.esperaVisualizacionElemento(driver.findElement(By.id("saludo")), true, "Saludo", false);
		ControlledActionWeb.esperaVisualizacionElemento(driver.findElement(By.id("oculto")), false, "Oculto", false);
		ControlledActionWeb.esperaVisualizacionLocated(By.id("elegido"), true, "Elegido", false);
		ControlledActionWeb.esperaVisualizacionLocated(By.id("oculto"), false, "Oculto", false);
		// Elements inside the iframe are only reachable after switching into it; after
		// salirIframe, the titulo check proves the driver is back in the top document.
		ControlledActionWeb.vincularIframe(driver.findElement(By.id("marco")));
		ControlledActionWeb.botonClick(driver.findElement(By.id("interno")), "Interno", false, "Botón del iframe");
		assertEquals(driver.findElement(By.id("interno")).getText(), "Pulsado");
		ControlledActionWeb.salirIframe();
		assertEquals(driver.findElement(By.id("titulo")).getText(), "Formulario de ejemplo");
		PdfReports.closePDF();

		String portada = textoPagina("accionesWebPA001 - Passed.pdf", 1);
		// The cover is expected to show the browser, the default environment "Certificación" and
		// the URL that was opened.
		assertTrue(portada.contains("Chrome") && portada.contains("Certificación") && portada.contains(pagina), portada);
		try (PDDocument documento = PDDocument.load(new File("tmp", "accionesWebPA001 - Passed.pdf"))) {
			// Page index 1 is the first step page; an image XObject there means the step's
			// screenshot was embedded.
			assertTrue(documento.getPage(1).getResources().getXObjectNames().iterator().hasNext(), "captura en el paso");
		}
	}

	@Test
	public void botonInactivoPA002() throws IOException {
		UtilsPDF.setTypeExecution("web", "Célula Web", false, false);
		PdfReports.createPDF();
		DriverContextWeb.setUp(Navegador.Chrome, pagina);
		// Clicking the disabled button with the fatal flag is expected to throw and write a Failed
		// report.
		expectThrows(AssertionError.class, () -> ControlledActionWeb.botonClick(
				DriverContextWeb.getDriverWeb().findElement(By.id("inactivo")), "Inactivo", true, "Botón inactivo"));
		assertTrue(new File("tmp", "botonInactivoPA002 - Failed.pdf").exists());

		// Un combobox sin opciones falla el paso.
		PdfReports.createPDF();
		// elegido is not a select with options, so the step is expected to fail with the "No se
		// visualiza opción" message.
		expectThrows(AssertionError.class, () -> ControlledActionWeb.seleccionComboboxEnSelect(
				DriverContextWeb.getDriverWeb().findElement(By.id("elegido")), "Dos", false));
		assertTrue(textoPagina("botonInactivoPA002 - Failed.pdf", 2).contains("No se visualiza opción de dato Dos"));
	}

	// Escenario BDD en el navegador remoto (chromedriver en URL_GRID), en el ambiente de -DAMBIENTE=INT.
	@Test
	public void escenarioRemoto() throws IOException {
		// setAmbiente prefers the AMBIENTE property over its argument, so the environment becomes
		// INT. Clearing the property right away keeps it from reaching other tests, while the
		// chosen environment stays set for this report.
		System.setProperty("AMBIENTE", "INT");
		MetodosGenericos.setAmbiente("QA");
		System.clearProperty("AMBIENTE");
		UtilsPDF.setTypeExecution("web_bdd", "Célula Web", false, false);
		// In a web_bdd run, the report is named after the scenario, the text after the ";" written
		// in title case, so the file becomes "Saludo Remoto - Passed.pdf".
		FeatureControlled.featureRunning = "acciones-web;saludo-remoto";
		PdfReports.createPDF();
		DriverContextWeb.setUp(Navegador.ChromeRemote, pagina);
		WebDriver driver = DriverContextWeb.getDriverWeb();
		ControlledActionWeb.enviarTexto(driver.findElement(By.id("nombre")), "Eva", "Nombre", false, "Ingresar nombre");
		ControlledActionWeb.botonClick(driver.findElement(By.id("saludar")), "Saludar", true, "Saludar");
		assertEquals(driver.findElement(By.id("saludo")).getText(), "Hola Eva");
		PdfReports.finishPDF();
		// The environment is set back to QA so that later reports show Certificación again.
		MetodosGenericos.setAmbiente("QA");

		String portada = textoPagina("Saludo Remoto - Passed.pdf", 1);
		assertTrue(portada.contains("ChromeRemote") && portada.contains("Integración") && portada.contains("Saludo Remoto"), portada);
	}

	@Test
	public void proxyPA003() throws IOException {
		// The proxy is the local server itself, which answers any host with the example page.
		System.setProperty("PROXY", "localhost:" + servidor.getAddress().getPort());
		UtilsPDF.setTypeExecution("web", "Célula Web", false, false);
		PdfReports.createPDF();
		// The host here does not need to exist, because the proxy serves the page whatever the
		// address.
		DriverContextWeb.setUp(Navegador.ChromeProxy, "http://sitio.prueba/pagina.html");
		assertEquals(DriverContextWeb.getDriverWeb().findElement(By.id("titulo")).getText(), "Formulario de ejemplo");
		PdfReports.addWebReportImage("Página por el proxy", "Se abre la página", reporter.EstadoPrueba.PASSED, false);
		PdfReports.closePDF();
		assertTrue(textoPagina("proxyPA003 - Passed.pdf", 1).contains("ChromeProxy"));
	}
}
