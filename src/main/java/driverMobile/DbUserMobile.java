package driverMobile;

/**
 * Esta clase se encarga de modelar usuarios mobile.
 */
public class DbUserMobile {
    private String usr;
    private String psw;
}
