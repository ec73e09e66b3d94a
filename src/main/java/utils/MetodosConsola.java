/*
 * Runs shell commands for test code, both on the local OS and over SSH, to find files under /Users
 * and to read an iOS app's Info.plist on a remote machine. Local commands go through
 * ejecutarComadoConsola, which uses sh on macOS or Linux and cmd otherwise, and returns the
 * distinct output lines joined by ";". The remote flow works in order: it unzips the app, lists
 * Payload to find the bundle folder, then cats Info.plist and deletes the temporary folder. Each
 * batch of commands uses a new SshConnectionManagerShell. Remote failures call TestNG's
 * Assert.fail, which throws and ends the current test.
 */
package utils;

import dataSources.SshConnectionManagerShell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.testng.Assert;

/**
 * MetodosConsola.
 *
 */
public class MetodosConsola {

	/**
	 * Busca un archivo o carpeta bajo /Users y devuelve las rutas encontradas
	 * separadas por ";".
	 * 
	 * @param nombreArchivoCarpeta nombreArchivoCarpeta
	 * @return String
	 */
	public static String buscarArchivoCarpeta(String nombreArchivoCarpeta) {
		MetodosGenericos
				.imprimerConsolaMsjPositivoMetodos("Método: buscarArchivoCarpeta -> " + nombreArchivoCarpeta);
		String rutaFilaCarpeta = "";
		String comando = "";
		// Any OS name containing "mac" or "linux" takes the sh branch. Every other name, Windows
		// included, falls through to the cmd branch.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("mac") || os.contains("linux")) {
			// The name is single-quoted so that sh passes spaces, globs and "$" to find literally.
			// Errors such as unreadable folders go to /dev/null, so only matching paths come back.
			comando = "find /Users -name " + entreComillasSimples(String.valueOf(nombreArchivoCarpeta))
					+ " -print 2>/dev/null";
			rutaFilaCarpeta = ejecutarComadoConsola(comando);
		} else if (!esNombreValidoWindows(String.valueOf(nombreArchivoCarpeta))) {
			rutaFilaCarpeta = "";
		} else {
			comando = "cd /Users && dir \"" + nombreArchivoCarpeta + "\" /s";
			rutaFilaCarpeta = ejecutarComadoConsola(comando);
			String[] arregloRutaFilaCarpeta = rutaFilaCarpeta.split(";");
			rutaFilaCarpeta = "";
			for (int i = 0; i < arregloRutaFilaCarpeta.length; i++) {
				// Only lines containing "Directorio" are kept, and their "Directorio de" prefix is
				// removed to leave the folder path. For example, "Directorio de C:\Users\qa\docs"
				// with the name a.txt becomes C:\Users\qa\docs\a.txt.
				if (arregloRutaFilaCarpeta[i].contains("Directorio")) {
					rutaFilaCarpeta = rutaFilaCarpeta + ";"
							+ arregloRutaFilaCarpeta[i].replace("Directorio de", "").trim() + "\\"
							+ nombreArchivoCarpeta;
				}
			}
			// Each match was added with a leading ";", so the first character is removed. An empty
			// result stays "".
			if (!rutaFilaCarpeta.equals("")) {
				int longitudCadena = rutaFilaCarpeta.length();
				rutaFilaCarpeta = rutaFilaCarpeta.substring(1, longitudCadena);
			}
		}
		System.out.println("Respuesta buscarArchivoCarpeta: " + rutaFilaCarpeta);
		return rutaFilaCarpeta;
	}

	// Encierra el valor entre comillas simples para que sh lo tome literal.
	private static String entreComillasSimples(String valor) {
		// Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen). For
		// example, a'b becomes 'a'\''b'.
		return "'" + valor.replace("'", "'\\''") + "'";
	}

	// Un nombre de archivo de Windows no puede contener comillas dobles ni caracteres de control.
	private static boolean esNombreValidoWindows(String nombre) {
		for (char c : nombre.toCharArray()) {
			if (c == '"' || c < 0x20) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ejecuta un comando en la consola del sistema operativo y devuelve las
	 * lineas de salida distintas separadas por ";".
	 * 
	 * @param comando comando
	 * @return String
	 */
	public static String ejecutarComadoConsola(String comando) {
		MetodosGenericos.imprimerConsolaMsjPositivoMetodos("Método: ejecutarComadoConsola -> " + comando);
		String[] strComando;
		String respuesta = "";
		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("mac") || os.contains("linux")) {
			// The -l flag asks for a login shell, so the user's profile is read before the command
			// runs.
			strComando = new String[] { "sh", "-l", "-c", comando };
			System.out.println("Comando: " + comando);
			try {
				Runtime rt = Runtime.getRuntime();
				Process p = rt.exec(strComando);
				InputStream inputstream = p.getInputStream();
				InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
				BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
				String line;
				while ((line = bufferedreader.readLine()) != null) {
					// A line is added only if its trimmed text is not already a substring of the
					// collected output. Empty lines are therefore always skipped. After the lines
					// "ab" and then "b", the second line is dropped.
					if (!respuesta.contains(line.trim())) {
						respuesta = respuesta + ";" + line;
					}
				}
				// Only stdout is read. If the read or the wait fails, the stack trace is printed
				// and whatever output was gathered so far is still returned.
				p.waitFor();
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				strComando = new String[] { "cmd", "/c", comando };
				Process pWindows = Runtime.getRuntime().exec(strComando);
				InputStream inWindows = pWindows.getInputStream();
				InputStreamReader inStRWindows = new InputStreamReader(inWindows);
				BufferedReader bufferedreaderW = new BufferedReader(inStRWindows);
				String lineW;
				while ((lineW = bufferedreaderW.readLine()) != null) {
					if (!respuesta.contains(lineW.trim())) {
						respuesta = respuesta + ";" + lineW;
					}
				}
				pWindows.waitFor();
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
		}
		if (!respuesta.equals("")) {
			int longitudCadena = respuesta.length();
			respuesta = respuesta.substring(1, longitudCadena);
		}
		System.out.println("Respuesta ejecutarComadoConsola: " + respuesta);
		return respuesta;
	}

	// Toma el texto que sigue a "cl.bci" hasta la primera "S" como bundle id.
	private static String getBundleIdInfoPlistRemotoLocal(String contenidoArchivo) {
		try {
			contenidoArchivo = contenidoArchivo.replace("\n", " ");
			// Newlines become spaces so that a value split across lines stays in one window.
			int posicionInicial = contenidoArchivo.indexOf("cl.bci");
			int posicionFinal = posicionInicial + 30;
			contenidoArchivo = StringUtils.substring(contenidoArchivo, posicionInicial, posicionFinal).trim();
			// The result is the text from "cl.bci" up to, but not including, the first "S" within
			// a 30-character window, trimmed.
			posicionFinal = contenidoArchivo.indexOf("S");
			contenidoArchivo = StringUtils.substring(contenidoArchivo, 0, posicionFinal).trim();
			System.out.println("getBundleIdInfoPlistRemoto -> " + contenidoArchivo);
		} catch (Exception e) {
			Assert.fail("Se genero una excepción al obtener el contenido del archivo Info.plist. " + e.getMessage());
		}
		return contenidoArchivo;
	}

	/**
	 * Obtiene el valor de CFBundleIdentifier del contenido de un Info.plist.
	 * 
	 * @param contenidoInfoPlist contenidoInfoPlist
	 * @return String
	 */
	private static String getBundleIdInfoPlistRemoto(String contenidoInfoPlist) {
		String bundleID = "";
		try {
			String[] arregloInfo = contenidoInfoPlist.split("\n");
			for (int i = 0; i < arregloInfo.length; i++) {
				if (arregloInfo[i].contains("CFBundleIdentifier")) {
					i = i + 1;
					bundleID = arregloInfo[i];
					bundleID = bundleID.replace("<string>", "").replace("</string>", "");
					i = arregloInfo.length;
				}
			}
		} catch (Exception e) {
			Assert.fail("Se genero una excepción al obtener el contenido del archivo Info.plist. " + e.getMessage());
		}
		bundleID = bundleID.trim().replace("\r","");
		System.out.println("\nbundleID: " + bundleID);
		return bundleID;
	}

	/**
	 * Descomprime la app iOS en una carpeta temporal remota y obtiene el
	 * contenido de su Info.plist.
	 * 
	 * @param appPath   appPath
	 * @param tmpFolder tmpFolder
	 * @return String
	 */
	public static String descomprimirAppIOSremoto(String appPath, String tmpFolder) {
		String resultado = "";
		try {
			List<String> commands = new ArrayList<>();
			commands.add("ls -la");
			commands.add("cd /Users/usuario");
			commands.add("cd /Users/Shared/Jenkins/Home/workspace/dependencias/apps");
			// The first batch moves to the shared apps folder and unzips the .ipa into tmpFolder.
			// Its output is overwritten by the next batch and is never used.
			commands.add("unzip " + appPath + " -d " + tmpFolder + File.separator);
			commands.add("cd " + tmpFolder + File.separator);
			commands.add("ls");
			resultado = ejecutarListComandos(commands);

			List<String> commands2 = new ArrayList<>();
			String rutaInfoPlist = tmpFolder + File.separator + "Payload";
			commands2.add("cd " + rutaInfoPlist);
			commands2.add("ls");
			resultado = ejecutarListComandos(commands2);
			// The second batch's "ls" output names the .app folder inside Payload. Spaces in that
			// name are escaped so that the later cat and cd commands see one path.
			resultado = getRutaApp(resultado);
			resultado = resultado.replace(" ", "\\ ");

			List<String> commands3 = new ArrayList<>();
			// Removes the carriage return left by splitting the remote output on "\n", which would
			// otherwise end up inside the Info.plist path.
			resultado = resultado.replace("\r", "");
			rutaInfoPlist = tmpFolder + File.separator + "Payload" + File.separator + resultado + File.separator
					+ "Info.plist";
			commands3.add("cat " + rutaInfoPlist);
			// The temporary folder is deleted in the same batch as the cat, after the plist text
			// has already been printed.
			commands3.add("rm -rf " + tmpFolder);
			resultado = ejecutarListComandos(commands3);
		} catch (Exception e) {
			Assert.fail("[descomprimirAppIOSremoto] Se genero una excepción: \n\nCausa: " + e.getCause() + "\nMensaje: " + e.getMessage());
		}
		// If the output contains an XML plist, the return value is the path of a local copy.
		// Otherwise it is the bundle id text scanned from the raw output, so callers get one of
		// two different kinds of value.
		return !resultado.contains("<?xml") ? getBundleIdInfoPlistRemotoLocal(resultado) : crearArchivoTXTinfoPlist(resultado);
	}

	// Toma la segunda linea de la salida del ultimo "ls".
	private static String getRutaApp(String resultadoConsola) {
		try {
			// The output is split at every "ls" and the text after the last one is kept. Its
			// second line is the first entry listed. For example, "$ ls\nDemo.app\n$ " gives ["",
			// "Demo.app", "$ "], and the result is Demo.app.
			String[] arreglo = resultadoConsola.split("ls");
			System.out.println("cantidadReg: " + arreglo.length);
			resultadoConsola = arreglo[arreglo.length -1];
			String[] arregloRe = resultadoConsola.split("\n");
			resultadoConsola = arregloRe[1];
		} catch (Exception e) {
			Assert.fail("Se genero una excepción: " + e.getCause());
		}
		return resultadoConsola;
	}

	private static String ejecutarListComandos(List<String> commands) {
		String resultado = "";
		try {
			SshConnectionManagerShell connectionShell = new SshConnectionManagerShell();
			// setGenerarReporte and close are called on the class rather than the instance.
			// Reporting is switched off before the commands run, and the connection is closed
			// after each batch.
			SshConnectionManagerShell.setGenerarReporte(false);
			resultado = connectionShell.ejecutarComandos(commands);
			SshConnectionManagerShell.close();
		} catch (Exception e) {
			Assert.fail("Se genero una excepción realizar la conexión SSH (Laboratorio) "
					+ "para obtener el contenido del archivo Info.plist. " + e.getCause());
		}
		return resultado;
	}

	/**
	 * Guarda el XML del Info.plist en un archivo TXT temporal y devuelve su ruta.
	 * 
	 * @param resultado resultado
	 * @return String
	 */
	private static String crearArchivoTXTinfoPlist(String resultado) {
		// The copy goes into the relative folder "tmp" under the working directory. The UUID keeps
		// concurrent runs from sharing a file. If "tmp" is missing, createNewFile throws and the
		// test fails.
		File fileNuevo = new File("tmp" + File.separator + "copiaInfoPlist" + UUID.randomUUID().toString() + ".txt");
		try {
			int posicionInicial = resultado.indexOf("<?xml");
			// The end index moves past "</plist>" so the closing tag is kept. The slice runs from
			// "<?xml" through "</plist>", dropping shell prompts around it.
			int posicionFinal = resultado.indexOf("</plist>") + StringUtils.length("</plist>");
			String resultadoXMLplist = StringUtils.substring(resultado, posicionInicial, posicionFinal).trim();
			if (!fileNuevo.exists()) {
				fileNuevo.createNewFile();
			}
			FileWriter fw = new FileWriter(fileNuevo);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(resultadoXMLplist);
			bw.newLine();
			bw.close();
		} catch (Exception e) {
			Assert.fail(
					"Se genero una excepción al intentar crear el archivo TXT "
							+ "con el contenido Info.plist. " + e.getMessage());
		}

		// Returns an absolute path so callers can open the file wherever the working directory is.
		return fileNuevo.getAbsolutePath();
	}
}
