package dataSources;

/**
 * Esta clase se encarga de modelar los usuarios que se conectan a la base de datos.
 */
public class DbUser {
}
