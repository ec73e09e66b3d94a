/*
 * Holds the static state of the test that is running and formats it for the console.
 * featureRunning is read as "feature;scenario" with hyphens for spaces. returnFeature and
 * returnEscenario split it at the first ";", turn hyphens into spaces and capitalize.
 * printEscenario prints both, and printStep prints step, which must be set before the call or it
 * prints "null".
 */
package utils;

public class FeatureControlled {

	public static String featureRunning = "";
	public static int escenarioRunning = 0;

	public static boolean pdfCerrado = false;

	// Step que se está corriendo
	// Usada desde cada controlled action
	public static String step;

	public static void printStep() {
		System.out.println("* Step: '" + step + "'.");
	}

	public static void printEscenario() {
		System.out.println("* FEATURE   : " + returnFeature());
		System.out.println("* ESCENARIO : " + returnEscenario());        
		System.out.println("------------------------------------------------------------------------------");
	}

	public static String returnFeature() {
		String cadena = featureRunning;   
		// Obtener la posición del primer ";"
		int posicionComa = cadena.indexOf(";");

		// featureRunning must contain ";" and a non-empty part before it. Otherwise indexOf gives
		// -1 and substring throws, or an empty array fails at index 0.
		String feature = cadena.substring(0, posicionComa).replace("-", " ");

		char[] caracteres = feature.toCharArray();

		caracteres[0] = Character.toUpperCase(caracteres[0]);  
		// The loop stops at length-2, so the last character is never capitalized. For example,
		// "log in" becomes "Log In", but "a b" stays "A b".
		for(int i = 0; i < feature.length()-2; i++) {  
			if(caracteres[i] == ' ' || caracteres[i] == '.' || caracteres[i] == ',') {  
				caracteres[i+1] = Character.toUpperCase(caracteres[i+1]);   
			}  
		}  

		return new String(caracteres);  	  
	}

	public static String returnEscenario() {
		String escenario = "", numOutline = null;
		String cadena = featureRunning;   
		// Obtener la posición del primer ";"
		int posicionComa = cadena.indexOf(";");

		escenario = cadena.substring(posicionComa+1).replace("-", " ");
		// Only the first matching marker is replaced. For example, "buscar-item;;3" becomes
		// "Buscar Item (Example 2)". Any other ";;" suffix stays as written.
		if(escenario.contains(";;2")) {
			numOutline = "Example 1";
			escenario = escenario.replace(";;2", " (" + numOutline + ")");
		}else if(escenario.contains(";;3")) {
			numOutline = "Example 2";
			escenario = escenario.replace(";;3", " (" + numOutline + ")");
		}else if(escenario.contains(";;4")) {
			numOutline = "Example 3";
			escenario = escenario.replace(";;4", " (" + numOutline + ")");
		}else if(escenario.contains(";;5")) {
			numOutline = "Example 4";
			escenario = escenario.replace(";;5", " (" + numOutline + ")");
		}else if(escenario.contains(";;6")) {
			numOutline = "Example 5";
			escenario = escenario.replace(";;6", " (" + numOutline + ")");
		}

		char[] caracteres = escenario.toCharArray();

		caracteres[0] = Character.toUpperCase(caracteres[0]);  
		for(int i = 0; i < escenario.length()-2; i++) {  
			if(caracteres[i] == ' ' || caracteres[i] == '.' || caracteres[i] == ',') {  
				caracteres[i+1] = Character.toUpperCase(caracteres[i+1]);
			}  
		}  

		return new String(caracteres);    	  
	}

}
