/*
 * Starts one browser session and keeps it in static fields shared by the whole run. setUp turns
 * the Navegador value into one of three things: a local driver, a RemoteWebDriver on the grid from
 * URL_GRID, or Chrome behind the PROXY system property. It then opens the given URL, and the
 * getters return that driver, the browser name and the URL. Before setUp the driver is null and
 * both strings are empty.
 */
package driverWeb;

import constants.Navegador;

import java.net.MalformedURLException;
import java.net.URL;

import org.openqa.selenium.Proxy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.openqa.selenium.opera.OperaDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.safari.SafariDriver;

/**
 * Esta clase inicia el navegador de la automatización Web y entrega su driver.
 */
public class DriverContextWeb {
	private static WebDriver driverWeb;
	private static String tipoNavegador = "";
	private static String ambienteURL = "";

	/**
	 * Crea el WebDriver del navegador y abre la url.
	 * 
	 * @param nav    navegador
	 * @param ambURL url del ambiente
	 */
	public static void setUp(Navegador nav, String ambURL) {
		// Both values are stored before the driver is built, so they change even if creating the
		// driver throws.
		tipoNavegador = nav.name();
		ambienteURL = ambURL;
		// A Navegador value with no case here leaves driverWeb as it was, so the get below uses
		// the previous driver, or throws NullPointerException if none was created yet.
		switch (nav) {
		case Chrome:
			driverWeb = new ChromeDriver(opcionesChrome());
			break;
		case Firefox:
			driverWeb = new FirefoxDriver();
			break;
		case Explorer:
			driverWeb = new InternetExplorerDriver();
			break;
		case Edge:
			driverWeb = new EdgeDriver();
			break;
		case Safari:
			driverWeb = new SafariDriver();
			break;
		case Opera:
			driverWeb = new OperaDriver();
			break;
		case ChromeRemote:
			driverWeb = new RemoteWebDriver(urlGrid(), opcionesChrome());
			break;
		case FirefoxRemote:
			// Remote Firefox, Edge and Explorer get default options, so ARGUMENTOS_CHROME only
			// affects the Chrome cases.
			driverWeb = new RemoteWebDriver(urlGrid(), new FirefoxOptions());
			break;
		case EdgeRemote:
			driverWeb = new RemoteWebDriver(urlGrid(), new EdgeOptions());
			break;
		case IExplorerRemote:
			driverWeb = new RemoteWebDriver(urlGrid(), new InternetExplorerOptions());
			break;
		case ChromeProxy:
			Proxy proxy = new Proxy();
			proxy.setHttpProxy(System.getProperty("PROXY"));
			proxy.setSslProxy(System.getProperty("PROXY"));
			ChromeOptions opciones = opcionesChrome();
			opciones.setProxy(proxy);
			driverWeb = new ChromeDriver(opciones);
			break;
		}
		driverWeb.get(ambURL);
	}

	// Opciones de Chrome con los argumentos de la propiedad ARGUMENTOS_CHROME (separados por espacio).
	private static ChromeOptions opcionesChrome() {
		ChromeOptions opciones = new ChromeOptions();
		if (System.getProperty("ARGUMENTOS_CHROME") != null) {
			// Runs of whitespace separate arguments: " --headless   --incognito " becomes the two
			// arguments --headless and --incognito.
			opciones.addArguments(System.getProperty("ARGUMENTOS_CHROME").trim().split("\\s+"));
		}
		return opciones;
	}

	// Dirección del grid remoto de la propiedad URL_GRID.
	private static URL urlGrid() {
		try {
			// Without URL_GRID the grid is expected on localhost port 4444; a malformed value
			// aborts setUp before any driver is created.
			return new URL(System.getProperty("URL_GRID", "http://localhost:4444/wd/hub"));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("URL_GRID no es una url válida", e);
		}
	}

	public static WebDriver getDriverWeb() {
		return driverWeb;
	}

	public static String getTipoNavegador() {
		return tipoNavegador;
	}

	public static String getAmbienteURL() {
		return ambienteURL;
	}
}
