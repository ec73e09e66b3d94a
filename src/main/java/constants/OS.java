package constants;

/**
 * Esta clase en formato enum, define el tipo de sistema operativo a utilizar en la sección mobile del automatizador, es decir,
 * Android o iOS.
 */
public enum OS {
    ANDROID, IOS
}
