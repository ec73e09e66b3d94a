package utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Lee los archivos de propiedades desde el classpath (los del jar y los del proyecto de pruebas).
 */
public class ReadProperties {

	/**
	 * @param archivo ruta del archivo dentro del classpath, por ejemplo "img/LogoFID.properties"
	 * @return Properties del archivo
	 */
	public static Properties readFromConfig(String archivo) {
		Properties properties = new Properties();
		try (InputStream entrada = ReadProperties.class.getClassLoader().getResourceAsStream(archivo)) {
			properties.load(entrada);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
