package reporter;

/**
 * Esta clase se encarga de presentar los estados de las pruebas.
 */
public enum EstadoPrueba {
    PASSED,
    FAILED,
    WARNING
}
