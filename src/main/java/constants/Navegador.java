package constants;

/**
 * Esta clase en formato enum, se encarga de almacenar los distintos navegadores, dispositivos o bowsers que se pueden utilizar
 * para la automatización Web y Mobile.
 */
public enum Navegador {
   Firefox,
   Chrome,
   Explorer,
   Edge,
   Safari,
   Opera,
   ChromeRemote,
   FirefoxRemote,
   EdgeRemote,
   IExplorerRemote,
   ChromeProxy
}
