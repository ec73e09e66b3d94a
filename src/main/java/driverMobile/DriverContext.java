/*
 * Keeps a single DriverManager in a static field: setUp replaces it with a new one and hands every
 * argument unchanged to its resolveDriver, and getDriver returns that manager's AppiumDriver.
 */
package driverMobile;

import constants.OS;

import io.appium.java_client.AppiumDriver;

/**
 * Esta clase inicia la sesión mobile (Android o iOS) y entrega su driver.
 */
public class DriverContext {
    static DriverManager driverManager;

    public static void setUp(OS os, String udId, String deviceName, Boolean emulador, String urlAppiumServer, String nameFile, Boolean continueFlow, Boolean mobileCenter, DbUserMobile dbUserMobile, Boolean rootMac, String versionDispositivo, boolean versionParaDesarrollo, String configFile, String packageApp, String appActivity) {
        driverManager = new DriverManager();
        driverManager.resolveDriver(os, udId, deviceName, emulador, urlAppiumServer, nameFile, continueFlow, mobileCenter, dbUserMobile, rootMac, versionDispositivo, versionParaDesarrollo, configFile, packageApp, appActivity);
    }

    /**
     * Calling this before setUp throws NullPointerException, because driverManager is still null.
     */
    public static AppiumDriver getDriver() {
        return driverManager.getDriver();
    }
}
