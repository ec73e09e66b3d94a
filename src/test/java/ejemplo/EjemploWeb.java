package ejemplo;

import constants.Navegador;

import driverWeb.DriverContextWeb;

import java.io.File;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

import reporter.PdfReports;

import utils.ControlledActionWeb;
import utils.UtilsPDF;

/**
 * Ejemplo de uso: abre Chrome en la página pagina.html, escribe un nombre, presiona un botón y deja el reporte PDF en tmp/.
 */
public class EjemploWeb {

	public static void main(String[] args) {
		ejemploPA001();
	}

	// El nombre del reporte es el del método que contiene "PA00".
	private static void ejemploPA001() {
		// The execution type is set before createPDF, the order that every test in these files
		// keeps.
		UtilsPDF.setTypeExecution("web", "Célula Ejemplo", false, false);
		PdfReports.createPDF();
		// pagina.html is loaded from the classpath next to this class. If it is missing,
		// getResource returns null and toString throws.
		DriverContextWeb.setUp(Navegador.Chrome, EjemploWeb.class.getResource("pagina.html").toString());
		WebDriver driver = DriverContextWeb.getDriverWeb();

		ControlledActionWeb.enviarTexto(driver.findElement(By.id("nombre")), "Ana", "Nombre", false, "Ingresar nombre");
		ControlledActionWeb.botonClick(driver.findElement(By.id("saludar")), "Saludar", true, "Saludar");

		// Closes the report while the browser is still open, and only then quits the driver.
		PdfReports.closePDF();
		driver.quit();
		// The report is written under tmp/, using the name that getFullTestName returns.
		System.out.println("Reporte: " + new File("tmp", PdfReports.getFullTestName()).getAbsolutePath());
	}
}
