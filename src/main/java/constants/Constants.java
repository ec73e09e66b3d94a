package constants;

import utils.MetodosGenericos;

/**
 * Esta clases se encarga de almacenar las constantes que se vayan a utilizar a lo largo del proyecto.
 */
public abstract class Constants {
    /**
     * Variable que almacena el tipo de ambiente, por defecto QA.
     */
    public static String AMBIENTE = MetodosGenericos.setAmbiente("QA");
    /**
     * Variable que almacena el tiempo por defecto en segundos del Driver.
     */
    public static final Integer DRIVER_DEFAULT_TIMEOUT = 10;
    /**
     * Variable que almacena la url del ambiente.
     */
    public static String AMBIENTE_URL = "https://portal-tst.insurer.example/Portal_UI/LoginPage.aspx";
}
