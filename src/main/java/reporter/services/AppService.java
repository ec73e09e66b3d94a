package reporter.services;

import reporter.EstadoPrueba;
import reporter.PdfReports;

/**
 * Se crea cuando el nombre del archivo de la app iOS no indica su bundle id; lo deja registrado en el reporte.
 */
public class AppService {

	public AppService() {
		PdfReports.addReport("DriverManager",
				"[Error - DriverManager] El nombre de la app debe contener la palabra 'Empresarios' o 'Personas'",
				EstadoPrueba.FAILED, false);
	}
}
