package utils;

import java.util.Arrays;
import java.util.List;

/**
 * Convierte los nombres de los meses en español a su número.
 */
public class DateFormater {

	private static final List<String> MESES = Arrays.asList("Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
			"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre");

	/**
	 * @param mes nombre del mes con la primera letra en mayúscula, por ejemplo "Enero"
	 * @return número del mes, por ejemplo "1"
	 */
	public static String getNumberFromMonth(String mes) {
		return String.valueOf(MESES.indexOf(mes) + 1);
	}
}
