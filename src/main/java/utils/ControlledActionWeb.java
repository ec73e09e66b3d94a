/*
 * Wraps Selenium actions on web elements (clicking, typing, waiting for visibility or
 * invisibility, choosing mat-select options, switching iframes) and logs each outcome to the PDF
 * report as PASSED or FAILED. The public actions follow one pattern: wait until the element is
 * visible, highlight it with injected CSS, write a report entry (with a screenshot when asked),
 * remove the highlight, then act. All methods get the browser from the shared DriverContextWeb
 * driver, and validation methods read the current step label from FeatureControlled.step. Frame
 * switching changes that shared driver's context, so calls made after vincularIframe act inside
 * the chosen frame until salirIframe runs.
 */
package utils;

import constants.Navegador;

import driverWeb.DriverContextWeb;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

import reporter.EstadoPrueba;
import reporter.PdfReports;

/**
 * Stateless helper with only static methods; every call works on whatever driver DriverContextWeb
 * holds at that moment.
 */
public class ControlledActionWeb {

	//METODO UTILIZADO PARA DAR CLIC EN CUALQUIER BOTON SIEMPRE Y CUANDO SE VISUALICE Y ESTE HABILITADO
	public static void botonClick(WebElement element,String tipoBoton,boolean Imagen,String step) {
		System.out.println("\nMétodo -> 'botonClick'\n");
		try{
			// This message is passed as the step argument of esperarElemento, so it becomes the
			// step label of any timeout report made there.
			String reporteFailed = "Error: No se visualiza el botón de '" + tipoBoton + "'.";
			
			esperarElemento(element,3,reporteFailed,tipoBoton);
			
			// The highlight is applied before the report so the screenshot shows which element was
			// checked; it is removed before the click.
			enmarcarObjeto(element);
			// A disabled button is reported FAILED, but execution goes on and the click below is
			// still attempted.
			if(element.isEnabled()) {
				if (Imagen == true){
					PdfReports.addWebReportImage(step,"[ControlledActions] Se visualiza el botón de '" + tipoBoton + "', activo.", EstadoPrueba.PASSED, false);
				}else {
					PdfReports.addReport(step, "[ControlledActions] Se visualiza el botón de '" + tipoBoton + "', activo.", EstadoPrueba.PASSED, false);
				}
			}
			else {
				if (Imagen == true){
					PdfReports.addWebReportImage(step,"[ControlledActions] Se visualiza el botón de '" + tipoBoton + "', inactivo", EstadoPrueba.FAILED, true);
				}else {
					PdfReports.addReport(step, "[ControlledActions] Se visualiza el boton de '" + tipoBoton + "', inactivo", EstadoPrueba.FAILED, true);
				}
			}
			desenmarcarObjeto(element);
			// On Safari or Internet Explorer the click is sent through JavaScript, comparing the
			// enum name with the browser type string from the driver context; other browsers use
			// the native WebDriver click.
			if (Navegador.Safari.name().equals(DriverContextWeb.getTipoNavegador())|| Navegador.Explorer.name().equals(DriverContextWeb.getTipoNavegador())) {
				JavascriptExecutor js=(JavascriptExecutor) DriverContextWeb.getDriverWeb();
				js.executeScript("arguments[0].click();", element);
			}else {
				element.click();
			}
		
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage(step, "[ControlledActions] Error: No se pudo encontrar elemento '" + tipoBoton + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}
	
	/**
	 * Same wait, highlight, report and unhighlight sequence as botonClick, ending with sendKeys,
	 * which appends the text to any value already in the field.
	 */
	public static void enviarTexto(WebElement element, String texto, String tipoElemento,boolean Imagen,String step) {
		System.out.println("\nMétodo -> 'enviarTexto'\n");
		try{
			// An extra fixed one-second pause runs before the visibility wait, which adds another
			// second of its own.
			MetodosGenericos.esperar(1);
			String reporteFailed = "Error: No se visualiza el botón de '" + tipoElemento + "'.";
			esperarElemento(element,3,reporteFailed,tipoElemento);
			enmarcarObjeto(element);
			if(element.isEnabled()) {
				if (Imagen == true){
					PdfReports.addWebReportImage(step,"[ControlledActions] Se visualiza el elemento de '" + tipoElemento + "', activo.", EstadoPrueba.PASSED, false);
				}else {
					PdfReports.addReport(step, "[ControlledActions] Se visualiza el elemento de '" + tipoElemento + "', activo.", EstadoPrueba.PASSED, false);
				}
			}
			else {
				if (Imagen == true){
					PdfReports.addWebReportImage(step,"[ControlledActions] Se visualiza el elemento de '" + tipoElemento + "', inactivo", EstadoPrueba.FAILED, true);
				}else {
					PdfReports.addReport(step, "[ControlledActions] Se visualiza el elemento de '" + tipoElemento + "', inactivo", EstadoPrueba.FAILED, true);
				}
			}
			desenmarcarObjeto(element);
			if ("browser".equals(Navegador.Safari)|| "browser".equals(Navegador.Explorer)) {
				JavascriptExecutor js=(JavascriptExecutor) DriverContextWeb.getDriverWeb();
				js.executeScript("arguments[0].click();",element);
			}else {
				element.sendKeys(texto);
			}
			
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage(step, "[ControlledActions] Error: No se pudo encontrar elemento '" + tipoElemento + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}
	
	//METODOS DE MANEJO GENERALES *********************************************************************************************
	private static void esperarElemento(final WebElement element, final int tiempo, final String step,final String nombreElemento) {
		MetodosGenericos.esperar(1);
		System.out.println("\nMétodo -> 'Esperar Elemento'\n");
		long start = System.nanoTime();
		long end=0;
		long nanoseconds=0;
		long tiempoTranscurrido=0;
		String descripcion="El Step falla porque no se encontro el elemento: "+nombreElemento+".";
		try {
			// The loop has no exit other than the element becoming visible.
			do {
				end= System.nanoTime();
				nanoseconds = end-start;
				// Elapsed time is truncated to whole seconds, e.g. 59.9 seconds of nanoTime
				// difference converts to 59, so the FAILED report starts at the first pass at or
				// after a full 60 seconds.
				tiempoTranscurrido=TimeUnit.SECONDS.convert(nanoseconds, TimeUnit.NANOSECONDS);
				// The check sits inside the loop, so once 60 seconds have passed every further
				// pass adds another FAILED entry with a screenshot.
				if(tiempoTranscurrido>=60) {
					PdfReports.addWebReportImage(step, descripcion, EstadoPrueba.FAILED, true);
				}
				Duration.ofMillis(100);
		
			}while(!visualizarObjeto(element,tiempo));	
		}catch (NoSuchElementException e) {
			PdfReports.addWebReportImage("loading", "[ControlledActions] Error: No se pudo encontrar elemento '" + nombreElemento+ "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
		
	}
	
	//METODO UTILIZADO PARA VALIDAR SI UN OBJETO SE ENCUENTRA VISIBLE EN PANTALLA
	private static boolean visualizarObjeto(final WebElement objeto, final int segundos) {
		System.out.println("\nMétodo -> 'Visualizar Objeto'\n");
		try{
			MetodosGenericos.esperar(1);
			System.out.println("Buscamos el objeto:" + objeto + ", esperamos " + segundos + " segundos, hasta que aparezca.");
			// This constructor takes the timeout as a number of seconds.
			WebDriverWait wait = new WebDriverWait(DriverContextWeb.getDriverWeb(), segundos);
			wait.until(ExpectedConditions.visibilityOf(objeto));
			System.out.println("Se encontró objeto:" + objeto + ", se retorna true.");
			// Hovers over the element after it appears; an exception here also makes the method
			// return false, even though the element was found.
			mueveMouseAlElemento(objeto);
			return true;
		} catch(Exception e) {
			System.out.println("No se encontró objeto:" + objeto + ", se retorna false.");
			return false;
		}
	}	
	
	//METODO UTILIZADO PARA VALIDAR SI UN OBJETO SE ENCUENTRA INVISIBLE EN PANTALLA
	private static boolean noVisualizarObjeto(final WebElement objeto, final int segundos) {
		try{
			MetodosGenericos.esperar(1);
			System.out.println("Buscamos el objeto:" + objeto + ", esperamos " + segundos + " segundos, hasta que aparezca.");
			WebDriverWait wait = new WebDriverWait(DriverContextWeb.getDriverWeb(), segundos);
			wait.until(ExpectedConditions.invisibilityOf(objeto));
			System.out.println("Se encontró objeto:" + objeto + ", se retorna true.");
			return true;
		} catch(Exception e) {
			System.out.println("No se encontró objeto:" + objeto + ", se retorna false.");
			return false;
		}
	}	
	
	//Método que usa el objeto javascriptExecutor y le asigna un estilo para capturas de visualización
	public static void enmarcarObjeto(final WebElement objeto) {		
		try{
			System.out.println("\nMétodo -> 'Enmarcar Objeto'\n");
			System.out.println("\nSe destaca el elemento " + objeto);
			WebDriver driver = DriverContextWeb.getDriverWeb();
			JavascriptExecutor jsExecutor = (JavascriptExecutor)driver;
			jsExecutor.executeScript("arguments[0].style.border='2px solid red'", objeto);			
			jsExecutor.executeScript("arguments[0].style.background='yellow'", objeto);
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage("loading", "[ControlledActions] Error: No se pudo encontrar elemento '" + objeto + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}

	//Método que usa el objeto javascriptExecutor y elimina el estilo para capturas de visualización
	public static void desenmarcarObjeto(final WebElement objeto) {
		try{
			System.out.println("\nMétodo -> 'Desenmarcar Objeto'\n");
			System.out.println("\nSe desenmarca el elemento el elemento " + objeto);
			WebDriver driver = DriverContextWeb.getDriverWeb();
			JavascriptExecutor jsExecutor = (JavascriptExecutor)driver;
			// Removes the whole inline style attribute, so any inline style the page had set on
			// the element is lost as well as the highlight.
			jsExecutor.executeScript("arguments[0].removeAttribute('style','')", objeto);			
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage("loading", "[ControlledActions] Error: No se pudo encontrar elemento '" + objeto + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}
	
	//Metodo para mover el mouse a un elemento especifico
	public static void mueveMouseAlElemento(final WebElement objeto) {
		try{
			MetodosGenericos.esperar(1);
		    WebDriver driver = DriverContextWeb.getDriverWeb();
		    Actions accion = new Actions(driver);
		    accion.moveToElement(objeto).perform();
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage("loading", "[ControlledActions] Error: No se pudo encontrar elemento '" + objeto + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}

	//Método para vincular el driver al frame
	public static void vincularIframe(final WebElement objeto) {
		try{
			MetodosGenericos.esperar(1);
			System.out.println("\nMétodo -> 'Vincular iFrame'\n");
			WebDriver driver = DriverContextWeb.getDriverWeb();
			// Returns to the top document first, so the frame element is resolved from the
			// top-level page and not from any frame entered earlier.
			driver.switchTo().defaultContent();
			driver.switchTo().frame(objeto);
			System.out.println("\nSe ingresa al iFrame exitosamente");
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage("loading", "[ControlledActions] Error: No se pudo encontrar elemento '" + objeto + "' -> " + e.getMessage(), EstadoPrueba.FAILED, true);
		}
	}
		
	//Método para desvincular el driver de cualquier iframe, no es necesario objeto por parametro, ya que identifica de que iframe salir
	public static void salirIframe() {
		try{
			WebDriver driver = DriverContextWeb.getDriverWeb();
			driver.switchTo().defaultContent();
		}catch (Exception e) {
			System.out.println("No se identifica ningún iFrame del que salir.");
		}
	}	
	
	//Método para seleccionar valores en un mat-select, selecciona el valor enviado por parámetro visualizado en el listado desplegado
	public static void seleccionComboboxEnSelect(final WebElement elementoSelect, String dato, final boolean imagen) {
		try {
			MetodosGenericos.esperar(1);
			List<WebElement> opciones = elementoSelect.findElements(By.tagName("mat-option"));
			// An empty dato with no options writes no report at all, because the loop below has
			// nothing to iterate.
			if (opciones.isEmpty() && !dato.equals("")) {
				PdfReports.addWebReportImage(FeatureControlled.step, "No se visualiza opción de dato "+dato+" en combobox", EstadoPrueba.FAILED, true);
			}
			// Clicks the first option whose visible text exactly equals dato. Example with options
			// "A","B": dato "B" misses at x=0 and is clicked at x=1; dato "C" reaches x=1 as the
			// last option and is reported FAILED.
			for (int x=0; x<=opciones.size()-1; x++) {
				opciones.get(x).getText();
				if (dato.equals(opciones.get(x).getText())){
					opciones.get(x).click();
					MetodosGenericos.esperar(1);					
					if (imagen == true) {
						PdfReports.addWebReportImage(FeatureControlled.step, "Se visualiza ingreso selección de dato en combobox", EstadoPrueba.PASSED, false);
					}else {
						PdfReports.addReport(FeatureControlled.step, "Se visualiza ingreso de dato en combobox", EstadoPrueba.PASSED, false);
					}
					break;
				}else{
					//Valida si es la última opción para retornar error de no encontro dato en combobox
					if (x == opciones.size()-1) {
						if (dato.equals("")) {
							//Si el dato es vacio se asume que no se desea ingresar o seleccionar opción
							PdfReports.addWebReportImage(FeatureControlled.step, "No se selecciona ninguna opción de combobox", EstadoPrueba.PASSED, false);
						}else {
							PdfReports.addWebReportImage(FeatureControlled.step, "No se visualiza opción de dato "+dato+" en combobox", EstadoPrueba.FAILED, true);
						}
					}
				}
			}
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage(FeatureControlled.step, "Ha ocurrido un error al realizar las validaciones del iframe y objeto dentro de él. \n"+e.getMessage(), EstadoPrueba.FAILED,true);
		}
	}
	
	//Método que interpreta el metodo visualizarObjeto con boolean esperado
	// si visualizacion = TRUE -> espera que el objeto si visualice en pantalla
	// si visualizacion = FALSE -> espera que el objeto NO visualice en pantalla
	public static void esperaVisualizacionElemento(final WebElement elementoVisualizacion, final boolean visualizacion, final String tipoElemento, final boolean imagen){
		try {
			MetodosGenericos.esperar(1);
			if (visualizacion == true) {
				if (visualizarObjeto(elementoVisualizacion,3) == true) {
					if (imagen == true) {
						// The extra one-second pause before the screenshot applies only to the
						// image branch.
						MetodosGenericos.esperar(1);
						PdfReports.addWebReportImage(FeatureControlled.step, "Se visualiza "+tipoElemento+" desplegado", EstadoPrueba.PASSED, false);
					}else {
						PdfReports.addReport(FeatureControlled.step, "Se visualiza "+tipoElemento+" desplegado", EstadoPrueba.PASSED, false);
					}
				}else{
					PdfReports.addWebReportImage(FeatureControlled.step, "No se visualiza "+tipoElemento+" desplegado", EstadoPrueba.FAILED, true);
				}
			}else {
				//para la validación de que un objeto NO se muestra en pantalla, la funcion noVisualizarObjeto retorna TRUE
				if (noVisualizarObjeto(elementoVisualizacion,3) == true) {
					if (imagen == true) {
						MetodosGenericos.esperar(1);
						PdfReports.addWebReportImage(FeatureControlled.step, "No se visualiza "+tipoElemento+" desplegado", EstadoPrueba.PASSED, false);
					}else {
						PdfReports.addReport(FeatureControlled.step, "No se visualiza "+tipoElemento+" desplegado", EstadoPrueba.PASSED, false);
					}
				}else{
					PdfReports.addWebReportImage(FeatureControlled.step, "Se visualiza "+tipoElemento+" desplegado", EstadoPrueba.FAILED, true);
				}
			}	
		} catch (Exception e) {
			PdfReports.addWebReportImage(FeatureControlled.step, "Ha ocurrido un error al realizar las validaciones del iframe y objeto dentro de él. \n"+e.getMessage(), EstadoPrueba.FAILED,true);
		}
	}

	//METODO UTILIZADO PARA VALIDAR SI UN LOCATED SE ENCUENTRA VISIBLE EN PANTALLA
	private static boolean visualizarLocated(final By objeto, final int segundos) {
		try{
			System.out.println("Buscamos el objeto:" + objeto + ", esperamos " + segundos + " segundos, hasta que aparezca.");
			WebDriverWait wait = new WebDriverWait(DriverContextWeb.getDriverWeb(), segundos);
			wait.until(ExpectedConditions.visibilityOfElementLocated(objeto));
			System.out.println("Se encontró objeto:" + objeto + ", se retorna true.");
			return true;
		} catch(Exception e) {
			System.out.println("No se encontró objeto:" + objeto + ", se retorna false.");
			return false;
		}
	}	
	
	//METODO UTILIZADO PARA VALIDAR SI UN LOCATED SE ENCUENTRA INVISIBLE EN PANTALLA
	private static boolean noVisualizarLocated(final By objeto, final int segundos) {
		try{
			System.out.println("Buscamos el objeto:" + objeto + ", esperamos " + segundos + " segundos, hasta que aparezca.");
			WebDriverWait wait = new WebDriverWait(DriverContextWeb.getDriverWeb(), segundos);
			wait.until(ExpectedConditions.invisibilityOfElementLocated(objeto));
			System.out.println("Se encontró objeto:" + objeto + ", se retorna true.");
			return true;
		} catch(Exception e) {
			System.out.println("No se encontró objeto:" + objeto + ", se retorna false.");
			return false;
		}
	}	
	
	//Método que interpreta el metodo visualizarLocated con boolean esperado
	// si visualizacion = TRUE -> espera que el locate si visualice en pantalla
	// si visualizacion = FALSE -> espera que el locate NO visualice en pantalla
	public static void esperaVisualizacionLocated(final By locatedVisualizacion, final boolean visualizacion, final String tipoLocated, final boolean imagen){
		try {
			MetodosGenericos.esperar(1);
			if (visualizacion == true) {
				if (visualizarLocated(locatedVisualizacion,30) == true) {
					if (imagen == true) {
						PdfReports.addWebReportImage(FeatureControlled.step, "Se visualiza "+tipoLocated+" desplegado", EstadoPrueba.PASSED, false);
					}else {
						PdfReports.addReport(FeatureControlled.step, "Se visualiza "+tipoLocated+" desplegado", EstadoPrueba.PASSED, false);
					}
				}else{
					PdfReports.addWebReportImage(FeatureControlled.step, "No Se visualiza "+tipoLocated+" desplegado", EstadoPrueba.FAILED, true);
				}
			}else {
				//para la validación de que un objeto NO se muestra en pantalla, la funcion noVisualizarLocated retorna TRUE
				if (noVisualizarLocated(locatedVisualizacion,30) == true) {
					if (imagen == true) {
						PdfReports.addWebReportImage(FeatureControlled.step, "No se visualiza "+tipoLocated+" desplegado", EstadoPrueba.PASSED, false);
					}else {
						PdfReports.addReport(FeatureControlled.step, "No se visualiza "+tipoLocated+" desplegado", EstadoPrueba.PASSED, false);
					}
				}else{
					PdfReports.addWebReportImage(FeatureControlled.step, "Se visualiza "+tipoLocated+" desplegado", EstadoPrueba.FAILED, true);
				}
			}	
		} catch (NoSuchElementException e) {
			PdfReports.addWebReportImage(FeatureControlled.step, "Ha ocurrido un error al realizar las validaciones del iframe y objeto dentro de él. \n"+e.getMessage(), EstadoPrueba.FAILED,true);
		}
	}
}
