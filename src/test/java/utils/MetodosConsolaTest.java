/*
 * Tests MetodosConsola's helpers: unpacking an iOS app on the remote lab machine over SSH, running
 * local shell commands, and searching for files. The nanoTime suffixes keep file and folder names
 * unique between runs.
 */
package utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import driverMobile.DriverContextTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.testng.annotations.Test;

public class MetodosConsolaTest {

	// Corre contra el sshd del laboratorio que inicia stubs/iniciar.sh (ssh.properties).
	@Test
	public void descomprimirAppIOSremoto() throws IOException {
		String nombre = "Demo" + System.nanoTime();
		File ipa = new File(System.getProperty("java.io.tmpdir"), "Mi App " + nombre + ".ipa");
		DriverContextTest.crearIpa(ipa, "cl.demo.remota");
		File carpetaRemota = new File(System.getProperty("java.io.tmpdir"), "remota" + nombre);

		// The path contains spaces, so it is single-quoted for the shell. The test expects back a
		// copy of Info.plist inside tmp and the remote folder deleted.
		File copia = new File(MetodosConsola.descomprimirAppIOSremoto("'" + ipa.getAbsolutePath() + "'", carpetaRemota.getPath()));
		assertEquals(copia.getParentFile(), new File("tmp").getAbsoluteFile());
		String plist = new String(Files.readAllBytes(copia.toPath()), "UTF-8");
		assertTrue(plist.startsWith("<?xml") && plist.contains("<string>cl.demo.remota</string>") && plist.trim().endsWith("</plist>"), plist);
		assertFalse(carpetaRemota.exists());
		ipa.delete();
	}

	/**
	 * The timeout keeps the test from hanging if a large output is not drained while the command
	 * runs.
	 */
	@Test(timeOut = 60000)
	public void ejecutarComadoConsola() {
		// The output lines are expected joined with ";" and repeats dropped, so "uno, dos, uno"
		// becomes "uno;dos".
		assertEquals(MetodosConsola.ejecutarComadoConsola("printf 'uno\\ndos\\nuno\\n'"), "uno;dos");
		// A command with no output is expected to return an empty string.
		assertEquals(MetodosConsola.ejecutarComadoConsola("true"), "");
		// Una salida mayor que el buffer de la tubería.
		assertEquals(MetodosConsola.ejecutarComadoConsola("head -c 70000 /dev/zero | tr '\\0' a").length(), 70000);
	}

	@Test
	public void buscarArchivoCarpeta() throws IOException {
		// The file is created under /Users so that buscarArchivoCarpeta, searching from there, can
		// find it.
		File archivo = new File("/Users/pruebas" + System.nanoTime(), "buscado.txt");
		archivo.getParentFile().mkdirs();
		archivo.createNewFile();
		assertEquals(MetodosConsola.buscarArchivoCarpeta("buscado.txt"), archivo.getPath());
		// A name that matches nothing is expected to return an empty string.
		assertEquals(MetodosConsola.buscarArchivoCarpeta("noExiste" + System.nanoTime()), "");
		archivo.delete();
		archivo.getParentFile().delete();
	}
}
