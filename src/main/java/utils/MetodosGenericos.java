package utils;

import constants.Constants;
import constants.Navegador;
import constants.OS;

import io.qameta.allure.Step;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import reporter.EstadoPrueba;
import reporter.PdfReports;

/**
 * Static helpers for tests. They cover text and number parsing, date differences against today,
 * Tandem and Tuxedo value formats, system-property overrides of run settings, and colored console
 * output.
 */
public class MetodosGenericos {


	/**
	 * Limpia un caracter, quitando cualquier tipo de caracter que no sea numero
	 * 
	 * @param valor
	 * @return Integer
	 */
	public static Integer limpiarNumeros(String valor) {
		try {
			if (StringUtils.isEmpty(valor)) {
				throw new IllegalArgumentException();
			}
			// Every non-digit is removed, so "1.234" -> 1234. NumberFormatException extends
			// IllegalArgumentException, so input with no digits, or a number that overflows an
			// int, also lands in the catch and returns null.
			Integer monto = Integer.parseInt(valor.replaceAll("\\D+", ""));
			return monto;
		} catch (IllegalArgumentException e) {
			PdfReports.addReport("Limpiar Numeros", "[Utilidades.limpiarNumeros] Se entregó un string vacio",
					EstadoPrueba.FAILED, true);
			return null;
		}
	}

	/**
	 * Metodo que valida un texto entre el texto y el texto a validar.
	 * 
	 * @param textoApp
	 * @param textoAValidar
	 * @return boolean
	 */
	@Step("Validación de texto")
	public static boolean validarTexto(String textoApp, String textoAValidar) {
			System.out.println("\nMétodo -> validarTexto");
			// Both values are trimmed and compared case-sensitively. A null argument throws
			// NullPointerException.
			if (textoApp.trim().equals(textoAValidar.trim())) {
				PdfReports.addReport("Validación de texto", "Texto:" + textoApp + " validado segun diseño y es correcto",
						EstadoPrueba.PASSED, false);
				return true;
			} else {
				PdfReports.addReport("Validación de texto", "Texto desplegado en app: " + textoApp+ 
						" validado segun diseño y no es correcto, deberia desplegar:" + textoAValidar, EstadoPrueba.FAILED, false);
				return false;
			}
	}
		
	/**
	 * Metodo que valida un texto entre el texto y el texto a validar. Sin reporte.
	 * 
	 * @param textoApp
	 * @param textoAValidar
	 * @return boolean
	 */
	public static boolean validarTextoSinReporte(String textoApp, String textoAValidar) {
		return textoApp.trim().equals(textoAValidar.trim()) ? true : false;
	}


	/**
	 * Permite saber si un string es numerico o no.
	 * 
	 * @param String
	 * @return boolean
	 */
	public static boolean isNumeric(String cadena) {

		boolean resultado;

		try {
			// Integer.parseInt throws NumberFormatException for null, so null gives false, as do
			// "1.5" and values outside the int range. "+5" gives true.
			Integer.parseInt(cadena);
			resultado = true;
		} catch (NumberFormatException excepcion) {
			resultado = false;
		}

		return resultado;
	}

	
	/**
	 * Pone la primera letra de un string en mayuscula
	 * 
	 * @param String
	 * @return String
	 */
	public static String ucFirst(String str) {
		return str.isEmpty() ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * Formatea una fecha a formato YYYY-mm-DD, la fecha entregada por parametro
	 * debe estar en formato ddmmyyyy
	 * 
	 * @param string
	 * @return String
	 */
	public static String formatoFechaYYYYmmDD(String fechaDDmmYYYY) {

		// The "0" prefix changes a part only when it comes out shorter than two characters, which
		// happens only for input under four characters. No validation is done.
		String dia = StringUtils.right("0" + StringUtils.substring(fechaDDmmYYYY, 0, 2), 2);
		String mes = StringUtils.right("0" + StringUtils.substring(fechaDDmmYYYY, 2, 4), 2);
		String anio = StringUtils.substring(fechaDDmmYYYY, 4, 8);

		fechaDDmmYYYY = anio + "-" + mes + "-" + dia;

		return fechaDDmmYYYY;

	}
	

	/**
	 * Convierte un string en un double
	 * 
	 * @param monto
	 * @return Double
	 */
	public static Double convertirDoubleString(String monto) {
		// Input is read in the "1.234,56" style, giving 1234.56. A dot-decimal value such as
		// "12.5" reads as 125.
		Double valor = 1.00;		
		// Elimina el . y , reemplazando , por .
		valor = Double.parseDouble(monto.trim().replace(".", "").replace(",", "."));
		return valor;
	}
	

	/**
	 * Calcula un monto en pesos.
	 * 
	 * @param monto
	 * @param valorUF
	 * @return String
	 */
	public static String calculaMontoPesos(String monto, double valorUF) {

		DecimalFormat num = new DecimalFormat("#,###.00");
		double montoDisp = convertirDoubleString(monto);
		// For example, "10,50" parses as 10.5, and with valorUF 100 the result is 1000. The
		// grouping and decimal symbols follow the default locale.
		montoDisp = (montoDisp - 0.50) * valorUF;
		
		monto = num.format(montoDisp);
		return monto;
	}


	/**
	 * Obtiene la fecha actual en formato ddMMyyyy
	 * 
	 * @return
	 */
	public static String getFechaActual() {

		LocalDate localDate = LocalDate.now();
		Locale spanishLocale = new Locale("es", "ES");
		String nameMonthActual = ucFirst(localDate.format(DateTimeFormatter.ofPattern("MMMM", spanishLocale)));

		// The month goes to DateFormater.getNumberFromMonth as a Spanish name with a capitalized
		// first letter. The day is padded to two digits, and the year is not padded.
		String mes = DateFormater.getNumberFromMonth(nameMonthActual.trim());
		int dia = localDate.getDayOfMonth();
		int anio = localDate.getYear();

		String fecha = StringUtils.right("0" + dia, 2) + StringUtils.right("0" + mes, 2) + anio;
		return fecha;
	}


	/**
	 * Obtiene la diferencia en dias de una fecha proporcionada con respecto a la
	 * fecha actual.
	 * 
	 * @param fechaDDmmYYYY
	 * @return int
	 */
	public static int diferenciaDias(String fechaDDmmYYYY) {

		int dias = 0;
		String fechaYYYYmmDD = "";
		String fechaActual = "";

		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			fechaYYYYmmDD = MetodosGenericos.formatoFechaYYYYmmDD(fechaDDmmYYYY);

			fechaActual = MetodosGenericos.getFechaActual();
			fechaActual = MetodosGenericos.formatoFechaYYYYmmDD(fechaActual);

			// SimpleDateFormat is lenient by default, so an out-of-range day rolls forward instead
			// of throwing. For example, day 32 of month 01 becomes day 1 of month 02.
			Date fechaInicial = dateFormat.parse(fechaActual);
			Date fechaFinal = dateFormat.parse(fechaYYYYmmDD);

			long startTime = fechaInicial.getTime();
			long endTime = fechaFinal.getTime();

			long diffTime = endTime - startTime;
			// Both dates are parsed in UTC, so every day is exactly 86,400,000 ms and the division
			// gives whole days. A daylight-saving shift cannot leave a remainder.
			long diffDays = diffTime / (1000 * 60 * 60 * 24);
			dias = (int) diffDays;
			System.out.println("\nHay " + dias + " dias de diferencia");

			// A date before today is reported as FAILED as well, but the negative count is still
			// returned. A parse failure returns 0, the same value as today.
			if (dias < 0) {
				System.out.println("El formato de la fecha es incorrecto.");
				PdfReports.addReport("Diferencia en días",
						"Error: El formato de la fecha es incorrecto '" + fechaDDmmYYYY
								+ "', para obtener la diferencia en días con respecto a la fecha actual '" + fechaActual
								+ "'.",
						EstadoPrueba.FAILED, true);
			}
		} catch (ParseException ex) {
			System.out.println("El formato de la fecha es incorrecto.");
			PdfReports.addReport("Diferencia en días",
					"Error: El formato de la fecha es incorrecto '" + fechaDDmmYYYY
							+ "', para obtener la diferencia en días con respecto a la fecha actual '" + fechaActual
							+ "'.",
					EstadoPrueba.FAILED, true);
		}
		return dias;
	}


	/**
	 * Realiza la diferencia en meses de una fecha proporcionada con respecto a la
	 * fecha actual.
	 * 
	 * @param fechaDDmmYYYY
	 * @return int
	 */
	public static int diferenciaMeses(String fechaDDmmYYYY) {

		int difM = 0;
		String fechaYYYYmmDD = "";
		String fechaActual = "";

		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			fechaYYYYmmDD = MetodosGenericos.formatoFechaYYYYmmDD(fechaDDmmYYYY);

			fechaActual = MetodosGenericos.getFechaActual();
			fechaActual = MetodosGenericos.formatoFechaYYYYmmDD(fechaActual);

			Date fechaInicial = dateFormat.parse(fechaActual);
			Date fechaFinal = dateFormat.parse(fechaYYYYmmDD);

			Calendar inicio = new GregorianCalendar();
			Calendar fin = new GregorianCalendar();

			inicio.setTime(fechaInicial);
			fin.setTime(fechaFinal);

			int difA = fin.get(Calendar.YEAR) - inicio.get(Calendar.YEAR);
			difM = (difA * 12) + fin.get(Calendar.MONTH) - inicio.get(Calendar.MONTH);
			System.out.println("\nHay " + difM + " meses de diferencia. Entre la fecha actual " + fechaActual
					+ " y la fecha ingresada " + fechaDDmmYYYY);

		} catch (ParseException ex) {
			System.out.println("El formato de la fecha es incorrecto.");
			PdfReports.addReport("Diferencia en meses",
					"Error: El formato de la fecha es incorrecto '" + fechaDDmmYYYY
							+ "', para obtener la diferencia en meses con respecto a la fecha actual '" + fechaActual
							+ "'.",
					EstadoPrueba.FAILED, true);
		}
		return difM;
	}


	/**
	 * Metodo que genera un tipo árray un string separado con picket
	 * 
	 * @param "cadena"
	 * @return Array[]
	 */
	public static String[] obtenerArregloCadenaEspacios(String cadena) {

		List<String> splittedString = Arrays.asList(cadena.split(" "));
		String registros = "";

		for (int i = 0; i < splittedString.size(); i++) {
			registros = registros + "|" + splittedString.get(i);
		}

		// Consecutive spaces leave empty tokens, and collapsing "||" drops them. The leading "|"
		// still makes element 0 an empty string. For example, "a  b" -> "|a||b" -> "|a|b" -> ["",
		// "a", "b"].
		do {
			registros = registros.replace("||", "|");
		} while (registros.indexOf("||") >= 0);

		System.out.println(registros);

		String separador = Pattern.quote("|");
		return registros.split(separador);

	}

	
	/**
	 * Metodo que genera un tipo árray un string separado con picket
	 * 
	 * @param "cadena"
	 * @return Array[]
	 */
	public static String[] obtenerArregloCadenaEspaciosTandem(String cadena) {

		// The split is on two spaces, so single spaces stay inside a field. For example, "a b  c"
		// -> ["", "a b", "c"], with an empty first element as in obtenerArregloCadenaEspacios.
		List<String> splittedString = Arrays.asList(cadena.split("  "));
		String registros = "";

		for (int i = 0; i < splittedString.size(); i++) {
			registros = registros + "|" + splittedString.get(i);
		}

		do {
			registros = registros.replace("||", "|");
		} while (registros.indexOf("||") >= 0);

		System.out.println(registros);

		String separador = Pattern.quote("|");
		return registros.split(separador);

	}


	/**
	 * Recibe el resultado de la consulta en SQL de Tandem y procesar el formato de
	 * la información. Entregando el resultado en un solo string separado por |
	 * 
	 * @param resultado
	 * @return String
	 */
	public static String procesarConsultaTandem(String resultado) {
		System.out.println("\nMétodo 'procesarConsultaTandem' \n");
		List<String> splitString = Arrays.asList(resultado.trim().split(" "));

		String registros = "|";

		String texto = "";
		for (int i = 0; i < splitString.size(); i++) {
			// A token holding FinalSQL gets a "|" before it and none after. The next token is
			// therefore appended directly after "FinalSQL;".
			if (splitString.get(i).contains("FinalSQL")) {
				texto = splitString.get(i);
				registros = registros + "|" + texto.replace("FinalSQL", "FinalSQL;");
			} else {
				registros = registros + splitString.get(i) + "|";
			}
		}

		// Tokens can still contain line breaks, since the split is only on spaces. Each CR or LF
		// becomes a separator before the duplicates are collapsed.
		registros = registros.replace("  ", "|").replaceAll("(\n|\r)", "|");

		do {
			registros = registros.replace("||", "|");
		} while (registros.indexOf("||") >= 0);

		System.out.println("\n" + registros + "\n");
		return registros;
	}


	/** 
	 * Muestra un mensaje formateado en consola, escribiendo el mensaje en verde
	 * 
	 * @param mensaje
	 */
	public static void imprimerConsolaMsjPositivo(String mensaje) { 
		String ANSI_RESET = "\u001B[0m"; 
		String ANSI_GREEN = "\u001B[32m"; 
		System.out.println(ANSI_GREEN+ "\n============== " + mensaje + ANSI_RESET); 
	}


	/**
	 * Muestra mensaje formateado en consola, escribiendo el mensaje en violeta
	 *
	 * @param mensaje
	 */
	public static void imprimerConsolaMsjNegativo(String mensaje) {
		String ANSI_RESET = "\u001B[0m"; 
		String ANSI_PURPLE = "\u001B[35m";
		System.out.println(ANSI_PURPLE + "\n============== " + mensaje + ANSI_RESET);
	}

	
	/**
	 * Muestra un mensaje formateado en consola, el cual es llamado desde una clase pageobjeto.
	 * Escribiendo el mensaje en color cian
	 *
	 * @param mensaje
	 */
	public static void imprimerConsolaMsjPositivoMetodos(String mensaje) { 
		String ANSI_RESET = "\u001B[0m"; 
		String ANSI_CYAN = "\u001B[36m"; 
		System.out.println(ANSI_CYAN+ "\n============== " + mensaje + ANSI_RESET); 
	}


	/**
	 * Espera a determinado numero de segundos antes de continuar.
	 * 
	 * @param segundos
	 */
	public static void esperar(int segundos){
			System.out.println("Inicia la espera de " + segundos + " segundos;");
        // The loop spins instead of sleeping, so the thread stays busy for the whole wait.
        // System.nanoTime is monotonic, so a change to the wall clock does not move the deadline.
        // Zero or negative seconds return at once.
        for(long start = System.nanoTime(), end = 0, nanoseconds = 0, tiempoTranscurrido = 0;; ) {
        		end = System.nanoTime();
        		nanoseconds = end - start;
        		tiempoTranscurrido  = TimeUnit.SECONDS.convert(nanoseconds, TimeUnit.NANOSECONDS);

        		if(tiempoTranscurrido >= segundos) {
        			break;
        		}
        }
        System.out.println("Fin de la espera de " + segundos + " segundos;");
	}
	
	/**
	 * Retorna un número random limitado en minimo y maximo.
	 * @param min
	 * @param max
	 * @return
	 */
	public static int numeroRandom(int min, int max) {

	    if (min >= max) {
	        throw new IllegalArgumentException("El numero Máximo debe ser mas grande que el mínimo");
	    }
	    Random r = new Random();
	    // Both bounds are included. For example, min 1 and max 6 gives nextInt(6) + 1, which is a
	    // value from 1 to 6.
	    return r.nextInt((max - min) + 1) + min;
	}
	

	/**
	 * Limpia de carecteres extraños
	 * @param texto
	 * @return texto
	 */
	public static String cleanString(String texto) {
		// NFD splits accented letters into a base letter and a combining mark, and the marks are
		// then removed. For example, "á" -> "a" and "ñ" -> "n".
		texto = Normalizer.normalize(texto, Normalizer.Form.NFD);
			texto = texto.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
		return texto;
	}
	

	/**
	 * @param inputString
	 * @return
	 */
	public static String ordenarCadena(String inputString) {
		char[] tempArray = inputString.toCharArray();
		// The sort is by char code, so uppercase comes before lowercase. For example, "baB" ->
		// "Bab".
		Arrays.sort(tempArray);
		return new String(tempArray);
	}


	/**
	 * Ordena una cadena por posicion ascendentemente
	 * @param inputString
	 * @return
	 */
	public static String ordenarCadenaPosicion(String inputString) {
		
		Character[] tempArray = new Character[inputString.length()];
        for (int i = 0; i < inputString.length(); i++) {
            tempArray[i] = Character.valueOf(inputString.charAt(i));
        }

        // Object array sorting is stable, so letters that are equal ignoring case keep their input
        // order. For example, "bAa" -> "Aab".
        Arrays.sort(tempArray,new Comparator<Character>() {
                        public int compare(Character c1, Character c2) {
                                return Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
                        }
                }
        );

        
		StringBuilder sb = new StringBuilder(tempArray.length);
        for (Character c : tempArray) {
                sb.append(c);
        }
        return sb.toString();
	}

	/**
	 * Calcula el tamaño de un archivo en 
	 * @param rutaArchivo
	 * @return Devuelve el peso del archivo en KB, MB, GB.
	 */
	public static String obtenerPesoArchivo(File rutaArchivo) {
		String pesoArchivo = "";
		DecimalFormat df = new DecimalFormat("#.00");
		
		// A missing file has length 0 and prints as ".00 bytes" under the "#.00" pattern. For
		// example, 1,500,000 bytes divided by 1.024E06 gives 1.46 Mb.
		float longitud = rutaArchivo.length();
		if(longitud > 1.024E09F) {
			pesoArchivo = df.format(longitud / 1.024E09F) + " Gb";
		}else if(longitud > 1.024E06F) {
			pesoArchivo = df.format(longitud / 1.024E06F) + " Mb";
		}else if(longitud> 1024) {
			pesoArchivo = df.format(longitud / 1024) + " Kb";
		}else{
			pesoArchivo = df.format(longitud) + " bytes";
		}
		
		System.out.println(rutaArchivo + "  : "+ pesoArchivo);
		return pesoArchivo;
	}

	/**
	 * Quita el digito verificador del rut y lo rellena con 0 a la izquierda hasta que el largo sea 9
	 * @param rut
	 * @return
	 */
	public static String formatearRutTandem(String rut) {
		// The last character, the check digit, is dropped, then the value is left-padded with
		// zeros and cut to its rightmost 9. For example, "7.654.321-K" -> "007654321". An empty
		// input throws StringIndexOutOfBoundsException.
		String rutFormateado = rut.replace(".", "").replace("-", "");
		rutFormateado = rutFormateado.substring(0, rutFormateado.length()-1);
		
		return StringUtils.right("0000000000" + rutFormateado, 9);
	}

	/**
	 * @param testSetID
	 * @return De acuerdo al set del ID TEST pasado por parametro por maven en el pom.xml
	 * Si no existe la propiedad "ID_TESTSET" en el POM.xml se utiliza el que está en el TestBase.java "testSetID"
	 * @Required
	 */
	public static int setTestSetID(int testSetID) {
		//Se valida el ID TestSet 
		if(System.getProperty("ID_TESTSET") != null) {
			// A non-numeric ID_TESTSET throws NumberFormatException.
			testSetID = Integer.parseInt(System.getProperty("ID_TESTSET"));
		}

		System.out.println("[setTestSetID] ID TESTSET ALM: " + testSetID);

		return testSetID;
	}

	/**
	 * @param estadoActual (true or false)
	 * @return De acuerdo al estado pasado por parametro por maven en el pom.xml "VIRTUALIZADA"  
	 * Si no existe la propiedad "VIRTUALIZADA" se utiliza el estado recibido por parametro
	 * @Required
	 */
	public static boolean setDataVirtualizada(Boolean estadoActual) {
		// The Boolean is unboxed before the property is read, so a null argument throws
		// NullPointerException even when VIRTUALIZADA is set. Only "true", in any case, parses as
		// true.
		boolean st = estadoActual; 
		if(System.getProperty("VIRTUALIZADA") != null) {
			st = Boolean.parseBoolean(System.getProperty("VIRTUALIZADA"));
		}

		System.out.println("[setDataVirtualizada] Data Virtualizada: " + st);
		return st;
	}
	
	

	/**
	 * @param estado SmokeTest (true or false)
	 * @return De acuerdo al estado pasado por parametro por maven en el pom.xml "SMOKE_TEST"  
	 * Si no existe la propiedad "SMOKE_TEST" se utiliza el estado recibido por parametro
	 */
	public static boolean setSmokeTest(Boolean estadoActual) {
		// A null argument throws NullPointerException on unboxing. Only "true", in any case,
		// parses as true.
		boolean st = estadoActual; 
		if(System.getProperty("SMOKE_TEST") != null) {
			st = Boolean.parseBoolean(System.getProperty("SMOKE_TEST"));
		}

		System.out.println("[setSmokeTest] Smoke Test: " + st);
		return st;
	}

	
	/**
	 * 
	 * @param Cadena con el ambiente a ejecutar
	 * @return Ambiente sobre el cual se ejecutaran las pruebas
	 */
	public static String setAmbiente(String ambienteActual) {
		String st = ambienteActual;
		if(System.getProperty("AMBIENTE") != null) {
			st = System.getProperty("AMBIENTE");
		}

		System.out.println("[setAmbiente] Ambiente: " + st);
		// Constants.AMBIENTE keeps the untrimmed value and only the returned value is trimmed.
		// getAmbiente can therefore differ by surrounding spaces.
		Constants.AMBIENTE = st;
		return st.trim();
	}

	/**
	 * @return Ambiente sobre el cual se ejecutaran las pruebas
	 */
	public static String getAmbiente() {
		return Constants.AMBIENTE;
	}

	/**
	 * @param actualizarEvidenciaALM (//Si desea o no realizar el adjuntar attachment del reporte PDF en Alm)
	 * @return De acuerdo al estado pasado por parametro por maven en el pom.xml "ACTUALIZAR_ATTACHMENTS_ALM"
	 * Si no existe la propiedad "ACTUALIZAR_ATTACHMENTS_ALM" se utiliza el valor recibido por parametro
	 * @Required
	 */
	public static boolean setActualizarEvidenciaALM(Boolean actualizarEvidenciaALM) {
		// A null argument throws NullPointerException on unboxing.
		boolean st = actualizarEvidenciaALM; 
		if(System.getProperty("ACTUALIZAR_ATTACHMENTS_ALM") != null) {
			st = Boolean.parseBoolean(System.getProperty("ACTUALIZAR_ATTACHMENTS_ALM"));
		}

		System.out.println("[setActualizarEvidenciaALM] Actualizar attachments ALM: " + st);
		return st;
	}
	

	/**
	 * @param Udid del device
	 * @return Seleccion un device especifico
	 */
	public static String setUdidDEVICE(String udidDEVICE) {
		String st = udidDEVICE; 
		if(System.getProperty("UDID_DEVICE") != null) {
		
			st = System.getProperty("UDID_DEVICE");
		}

		System.out.println("[setUdidDEVICE] Udid DEVICE: " + st);
		return st.trim();
	}
	

	/**
	 * @param Nombre de la aplicación
	 * @return De acuerdo al nombre pasado por parametro por maven en el pom.xml
	 */
	public static String setAPLICACION(String aplicacion) {
		String st = aplicacion; 
		if(System.getProperty("APLICACION") != null) {
		
			st = System.getProperty("APLICACION");
		}

		System.out.println("[setAPLICACION] APLICACION: " + st);
		return st.trim();
	}
	

	/**
	 * @param puertoDEVICE (puerto del device que se utilizara)
	 * @return De acuerdo al puerto pasado por parametro por maven en el pom.xml "PUERTO_DEVICE"
	 * Si no existe la propiedad "PUERTO_DEVICE" se utiliza el valor recibido por parametro
	 */
	public static String setPuertoDEVICE(String puertoDEVICE) {
		String st = puertoDEVICE; 
		if(System.getProperty("PUERTO_DEVICE") != null) {
		
			st = System.getProperty("PUERTO_DEVICE");
		}

		System.out.println("[setPuertoDEVICE] Puerto DEVICE: " + st);
		return st.trim();
	}
	

	/**
	 * @param sistemaOperativo (IOS, ANDROID)
	 * @return De acuerdo al sistema operativo pasado por parametro por maven en el pom.xml
	 * Si no existe la propiedad "SISTEMA_OPERATIVO" se utiliza el valor recibido por parametro
	 */
	public static OS setSistemaOperativo(OS sistemaOperativo) {
		OS st = sistemaOperativo; 
		if(System.getProperty("SISTEMA_OPERATIVO") != null) {
			// The match is exact. Any other value, including "ios", selects ANDROID.
			if(System.getProperty("SISTEMA_OPERATIVO").equals("IOS")) {
				st = OS.IOS;
			}else {
				st = OS.ANDROID;
			}
		}

		System.out.println("[setSistemaOperativo] SISTEMA OPERATIVO: " + st);
		return st;
	}
	

	/**
	 * @param Parametros complemnetarios para el reporte PDF
	 * @Required
	 */
	public static void setTypeExecution2(String tipoSuite, String nombreCelula, Boolean DataVitualizada, Boolean smokeTest) {
		// These are static fields, so the last call applies for the whole JVM.
		PdfReports.TYPE_SUITE = tipoSuite;
		PdfReports.MYCELULA =  nombreCelula;
		PdfReports.DATA_VIRTUALIZADA = DataVitualizada;
		PdfReports.SMOKETEST = smokeTest;
	}
	

	/**
	 * Determina si una conexión remota esta activa.
	 * 
	 * @param tipoConexion (true = remota, false = local)
	 * @return String con valor definido.
	 */
	public static String setTipoConexionMRweb(String tipoConexion) {
		String st = tipoConexion; 
		if(System.getProperty("CONEXION_REMOTA") != null) {
		
			st = System.getProperty("CONEXION_REMOTA");
		}

		System.out.println("[setTipoConexionMRweb] Conexion remota: " + st);
		return st.trim();
	}

	/**
	 * @param Se obtiene la variable de consola navegador y se define el tipo de navegador a utilizar
	 * @return navegador a utilizar
	 */
	public static Navegador setNavegador(Navegador nav) {
		Navegador st = nav; 

				if(System.getProperty("NAVEGADOR") != null) {
					String valorPropiedad = System.getProperty("NAVEGADOR");
					// The names are matched case-sensitively. "Opera" and any unknown name both
					// end as ChromeRemote.
					switch(valorPropiedad) {
					case "Firefox":
						st = Navegador.Firefox;
						break;
					case "FirefoxRemote":
						st = Navegador.FirefoxRemote;
						break;
					case "Chrome":
						st = Navegador.Chrome;
						break;
					case "ChromeRemote":
						st = Navegador.ChromeRemote;
						break;
					case "ChromeProxy":
						st = Navegador.ChromeProxy;
						break;
					case "IExplorerRemote":
						st = Navegador.IExplorerRemote;
						break;
					case "Edge":
						st = Navegador.Edge;
						break;
					case "EdgeRemote":
						st = Navegador.EdgeRemote;
						break;
					case "Safari":
						st = Navegador.Safari;
						break;
					case "Explorer":
						st = Navegador.Explorer;
						break;						
					case "Opera":
						st = Navegador.Opera; 
						System.out.println("Navegador incorrecto, se seleccion Chrome por defecto."); 
						st = Navegador.ChromeRemote;
						break;						
						
					default:
						System.out.println("Navegador incorrecto, se seleccion Chrome por defecto.");
						st = Navegador.ChromeRemote;
					}

				}


		System.out.println("[setNavegador] NAVEGADOR: " + st);
		return st;
	}
	
	

	/**
	 * Se formatea numero de cuenta para solucionar problemas de consultas en Tandem
	 * 
	 * @return Número de cuenta formateado
	 */
	public static String formatoCuentaTandem(String nroCuenta) {

		// The result always starts with "0009". For example, "000012345678" -> "000912345678" and
		// "12345678" -> "000912345678".
		if (StringUtils.left(nroCuenta, 4).equals("0000")) {
			nroCuenta = "0009" + StringUtils.right(nroCuenta, nroCuenta.length() - 4);

		} else if (!StringUtils.left(nroCuenta, 4).equals("0009")) {
			nroCuenta = "0009" + nroCuenta;
		}
		return nroCuenta;
	}


	/**
	 * @param numero
	 * @return
	 */
	public static boolean esPar(int numero) {
		return numero %2 == 0;
	}


	/**
	 * Se formatea un monto para ser comparado en tandem
	 * 
	 * @param String
	 * @return montoTandem
	 */
	public static int formatoMontosTandem(String monto) {

		// Only a ".0000" suffix is removed, so "1500.0000" -> 1500 and a blank value -> 0. Any
		// other decimal part throws NumberFormatException.
		monto = monto.trim().replace(".0000", "");
		return monto.equals("") ? 0 : Integer.parseInt(monto);
	}


	/**
	 * Se formatea resultado SQL para ser mostrado en imagen
	 * 
	 * @param String
	 * @return resultBD
	 */
	public static String formatoResultadoSQLImagen(String resultado) {

		String separador = Pattern.quote("|");
		String[] arregloResultBD = resultado.split(separador);
		int cont = 4;
		String resultBD = "";

		// A "|,|" goes before every fourth field, at indexes 4, 8 and so on. For example,
		// "a|b|c|d|e" -> "|a|b|c|d|,|e|".
		for (int i = 0; i < arregloResultBD.length; i++) {
			if (i == cont) {
				cont = cont + 4;
				resultBD = resultBD + "|,|" + arregloResultBD[i];
			} else {
				resultBD = resultBD + "|" + arregloResultBD[i];
			}
		}
		resultBD = resultBD + "|";

		return resultBD;
	}


	/**
	 * Se formatea numero de cuenta para solucionar problemas de consultas en Tandem
	 *  
	 * @return Número de cuenta formateado
	 */
	public static String formatoCuentaEstadoTandem(String nroCuenta) {

		// Quotes are stripped first, so already-quoted input is not quoted twice. A 12-character
		// value gets "0000" as its first four characters. A shorter value is prefixed with "0000"
		// but not padded to 12. A value longer than 12 is returned unquoted.
		nroCuenta = nroCuenta.replace("'", "").trim();

		if (!StringUtils.left(nroCuenta, 4).equals("0000") && nroCuenta.length() == 12) {
			nroCuenta = "'0000" + StringUtils.right(nroCuenta, nroCuenta.length() - 4) + "'";

		} else if (nroCuenta.length() < 12) {
			nroCuenta = "'0000" + nroCuenta + "'";
		} else if (nroCuenta.length() == 12) {
			nroCuenta = "'" + nroCuenta + "'";
		}
		return nroCuenta;
	}


	/**
	 * Se formatea resultado Tuxedo para ser mostrado en imagen
	 * 
	 * @param resultado
	 * @return resultTuxedo
	 */
	public static String formatoResultadoTuxedoImagen(String resultado) {

		// Every line is prefixed with "\n,". For example, "a\nb" -> "\n,a\n,b".
		String[] arregloResultTuxedo = resultado.split("\n");
		String resultTuxedo = "";

		for (int i = 0; i < arregloResultTuxedo.length; i++) {
			resultTuxedo = resultTuxedo + "\n," + arregloResultTuxedo[i];
		}
		return resultTuxedo;
	}


	/**
	 * Se formatea numero de cuenta para solucionar problemas de consultas en Tuxedo
	 * 
	 * @return Número de cuenta formateado
	 */
	public static int formatoCuentaTuxedo(int nroCuenta) {
		// An int has at most 10 digits, so the first two padded characters of a non-negative value
		// are always "00". Values below 100,000,000 come back unchanged. Values from 900,000,000
		// to 999,999,999 lose the leading 9, for example 912345678 -> 12345678. Negative values
		// pad as "-000..." and are returned as given.
		String cuenta = String.format("%012d", nroCuenta);
		if (StringUtils.left(cuenta, 4).equals("0000")
				|| StringUtils.left(cuenta, 4).equals("0009")) {
			nroCuenta = Integer.parseInt(
					StringUtils.right(cuenta, cuenta.length() - 4));

		}
		return nroCuenta;
	}


	/**
	 * Borra todos los documentos temporales de la carpeta tmp, menos 
	 * los archivos cuyo nombre contiene ".pdf"
	 */
	public static void borrarTmp() {
		System.out.println("Método -> borrarTmp");
		File tmp = new File("./tmp");
		// listFiles returns null when ./tmp is missing. The loop then throws NullPointerException,
		// which is caught and printed. The path is relative to the working directory. Any name
		// containing ".pdf" is kept, and a non-empty subdirectory is not deleted.
		File[] files = tmp.listFiles();

		try {
			for (File f : files) {
				if(!f.getName().contains(".pdf")) {
					f.delete();		
				}
			}

		} catch (Exception e) {
			System.out.println(e);
		}

	}

}
