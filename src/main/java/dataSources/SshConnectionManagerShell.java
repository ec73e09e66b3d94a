package dataSources;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Properties;

import reporter.EstadoPrueba;
import reporter.PdfReports;

import utils.ReadProperties;

/**
 * Esta clase abre una sesión SSH al equipo del laboratorio (datos en ssh.properties) y ejecuta comandos en su consola.
 */
public class SshConnectionManagerShell {
	/**
	 * Static, so it is shared by every instance and close(); each new instance replaces the
	 * session the earlier ones use.
	 */
	private static Session session;
	/**
	 * Static as well, so setGenerarReporte(false) turns off the PDF step for every instance at
	 * once.
	 */
	private static boolean generarReporte = true;

	public SshConnectionManagerShell() throws JSchException {
		Properties properties = ReadProperties.readFromConfig("ssh.properties");
		JSch jsch = new JSch();
		// StrictHostKeyChecking is "yes", so connect() throws JSchException unless this
		// known_hosts file already lists the host's key.
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		session = jsch.getSession(properties.getProperty("usuario"), properties.getProperty("host"),
				Integer.parseInt(properties.getProperty("puerto")));
		session.setPassword(properties.getProperty("password"));
		session.setConfig("StrictHostKeyChecking", "yes");
		session.connect();
	}

	/**
	 * Ejecuta los comandos en una consola interactiva, cada uno después de recibir la salida del anterior, y
	 * termina con "exit".
	 * 
	 * @param comandos comandos
	 * @return todo lo que imprimió la consola, incluidos los comandos
	 */
	public String ejecutarComandos(List<String> comandos) throws JSchException, IOException, InterruptedException {
		ChannelShell canal = (ChannelShell) session.openChannel("shell");
		// With a pty the remote shell echoes each command, which is why the returned text includes
		// the commands.
		canal.setPty(true);
		InputStream entrada = canal.getInputStream();
		// Autoflush is on, so each println reaches the channel before the following read starts
		// waiting.
		PrintStream consola = new PrintStream(canal.getOutputStream(), true);
		canal.connect();

		// Reads the login banner and first prompt first, so they are not mixed into the first
		// command's output.
		StringBuilder salida = new StringBuilder(leerSalida(entrada, canal));
		for (String comando : comandos) {
			consola.println(comando);
			salida.append(leerSalida(entrada, canal));
		}
		consola.println("exit");
		// exit ends the shell, and the channel closes after it; reading continues until then so
		// the last output is not lost.
		do {
			salida.append(leerSalida(entrada, canal));
		} while (!canal.isClosed());
		canal.disconnect();

		System.out.println(salida);
		if (generarReporte) {
			PdfReports.addReport("SshConnectionManagerShell", salida.toString(), EstadoPrueba.PASSED, false);
		}
		return salida.toString();
	}

	// Lee la salida hasta que la consola deja de escribir durante un segundo o se cierra.
	private static String leerSalida(InputStream entrada, ChannelShell canal) throws IOException, InterruptedException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		long ultimaLectura = System.currentTimeMillis();
		while (System.currentTimeMillis() - ultimaLectura < 1000) {
			// read() is called only when available() > 0, so it never blocks and returns at least
			// one byte.
			if (entrada.available() > 0) {
				salida.write(buffer, 0, entrada.read(buffer));
				ultimaLectura = System.currentTimeMillis();
			} else if (canal.isClosed()) {
				break;
			} else {
				// Polls every 100 ms. A silent console therefore returns an empty string after
				// about one second.
				Thread.sleep(100);
			}
		}
		return salida.toString("UTF-8");
	}

	public static void setGenerarReporte(boolean generar) {
		generarReporte = generar;
	}

	public static void close() {
		session.disconnect();
	}
}
