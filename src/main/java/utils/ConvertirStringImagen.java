package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Dibuja el resultado de una consulta a base de datos o a Tuxedo como imagen.
 */
public class ConvertirStringImagen {

	/**
	 * @param resultadoBD    resultado de formatoResultadoSQLImagen (filas separadas por ",") o de
	 *                       formatoResultadoTuxedoImagen (cada línea comienza con ",")
	 * @param heightImagen   alto de la imagen
	 * @return imagen PNG
	 */
	public static byte[] getCaptura(String resultadoBD, int heightImagen) throws Exception {
		List<String> filas = new ArrayList<>();
		for (String fila : resultadoBD.split(resultadoBD.contains("\n,") ? "\n," : ",")) {
			if (!fila.trim().isEmpty()) {
				filas.add(fila.trim());
			}
		}

		Font fuente = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		BufferedImage imagen = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D graficos = imagen.createGraphics();
		FontMetrics metricas = graficos.getFontMetrics(fuente);
		int ancho = 1;
		for (String fila : filas) {
			ancho = Math.max(ancho, metricas.stringWidth(fila));
		}
		graficos.dispose();

		imagen = new BufferedImage(ancho + 20, heightImagen, BufferedImage.TYPE_INT_RGB);
		graficos = imagen.createGraphics();
		graficos.setColor(Color.WHITE);
		graficos.fillRect(0, 0, imagen.getWidth(), heightImagen);
		graficos.setColor(Color.BLACK);
		graficos.setFont(fuente);
		for (int i = 0; i < filas.size(); i++) {
			graficos.drawString(filas.get(i), 10, 10 + metricas.getAscent() + i * metricas.getHeight());
		}
		graficos.dispose();

		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		ImageIO.write(imagen, "png", salida);
		return salida.toByteArray();
	}
}
