package reporter.services;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reduce las capturas de pantalla, manteniendo su proporción, para que quepan en una tabla de paso del reporte.
 */
public class ImageResize {

	/**
	 * Reduce una captura de un dispositivo iOS.
	 * 
	 * @return ruta de la imagen reducida
	 */
	public static String FixTamano(File imagen) {
		return redimensionar(imagen, 250, 500);
	}

	/**
	 * Reduce una captura de un navegador.
	 * 
	 * @return ruta de la imagen reducida
	 */
	public static String FixTamanoWeb(File imagen) {
		return redimensionar(imagen, 400, 400);
	}

	private static String redimensionar(File imagen, int anchoMaximo, int altoMaximo) {
		try {
			BufferedImage original = ImageIO.read(imagen);
			double escala = Math.min(1, Math.min((double) anchoMaximo / original.getWidth(),
					(double) altoMaximo / original.getHeight()));
			int ancho = (int) Math.round(original.getWidth() * escala);
			int alto = (int) Math.round(original.getHeight() * escala);

			BufferedImage reducida = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
			Graphics2D graficos = reducida.createGraphics();
			graficos.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graficos.drawImage(original, 0, 0, ancho, alto, null);
			graficos.dispose();

			File salida = new File("tmp", "captura" + Utils.randomAlphaNumeric(10) + ".png");
			ImageIO.write(reducida, "png", salida);
			return salida.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return imagen.getPath();
		}
	}
}
