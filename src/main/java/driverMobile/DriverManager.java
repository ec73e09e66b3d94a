/*
 * Builds Appium capabilities for an Android or iOS session, opens the matching driver against an
 * Appium server, and offers helpers that send mobile scripts for managing an iOS app.
 * resolveDriver is the single entry point: it fills the shared capabilities object step by step,
 * picks the app source (a given package, a fixed package, or an app file), then creates the driver
 * and stores it in the field that getDriver and getScreenSize read. On iOS without a package it
 * then terminates, removes, reinstalls and activates the app through the helpers, which send their
 * commands via DriverContext.
 */
package driverMobile;

import constants.Constants;
import constants.OS;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Platform;
import org.openqa.selenium.remote.DesiredCapabilities;

import reporter.EstadoPrueba;
import reporter.PdfReports;
import reporter.services.AppService;

import utils.ReadProperties;

/**
 * Esta clase se encarga de levantar el API de Appium para la automatización Mobile, respetando las capabilities especificadas.
 */
public class DriverManager {
    /**
     * Created once in the constructor and never cleared, so keys set by one resolveDriver call
     * stay set for any later call on the same instance.
     */
    private DesiredCapabilities capabilities;
    private AppiumDriver driver;
    private File root;
    private boolean abrirAppSinInstalar;

    DriverManager() {
        capabilities = new DesiredCapabilities();
        // Relative path, so app files are looked up under the process working directory as
        // nameFile plus an extension, e.g. "demo" becomes apps/demo.apk.
        root = new File("apps");
        abrirAppSinInstalar = true;

    }

    /**
     * packageApp, deviceName and versionDispositivo must be non-null because they are compared
     * with equals, and the Boolean flags must be non-null because they are unboxed in conditions;
     * an empty packageApp means the app is installed from a file.
     */
    protected void resolveDriver(OS os, String udId, String deviceName, Boolean emulador, String urlAppiumServer, String nameFile, Boolean continueFlow, Boolean mobileCenter, DbUserMobile dbUserMobile, Boolean rootMac, String versionDispositivo, boolean versionParaDesarrollo, String configFile, String packageApp, String appActivity) {

        URL server = null;
        try {
            // A malformed URL is only printed and server stays null, unless the config file
            // supplies a URL later on the Android path.
            server = new URL(urlAppiumServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (os == OS.ANDROID) {
            File app;

            // With rootMac and no package, known packages are first uninstalled through adb,
            // fullReset is forced and the APK comes from a shared workspace folder instead of the
            // apps folder.
            if (rootMac && packageApp.equals("")) {
                eliminarAPK();
                deviceName = "Device Android";
                capabilities.setCapability("fullReset", true);
                app = new File("/Users/Shared/Jenkins/Home/workspace/dependencias/apps/", nameFile + ".apk");
            } else {
                app = new File(root, nameFile + ".apk");
            }

            // An empty name falls back to a generic device name, since deviceName is always sent
            // as a capability.
            if (deviceName.equals("")) {
                deviceName = "Device Android";
            }

            capabilities.setCapability("deviceName", deviceName);
            capabilities.setCapability("allowInvisibleElements", true);
            capabilities.setCapability("enableMultiWindows", true);

            // Only physical devices get a udid; for emulators the server chooses the device.
            if (!emulador) {
                capabilities.setCapability("udid", udId);
            }

            // Reusing a flow or an installed package keeps app data and disables auto launch, so
            // the existing install is driven as is; otherwise the app starts from a clean state.
            if (continueFlow || !packageApp.equals("")) {
                capabilities.setCapability("noReset", true);
                capabilities.setCapability("autoLaunch", false);
            } else {
                capabilities.setCapability("noReset", false);
            }

            capabilities.setCapability("platformName", "Android");
            capabilities.setCapability("automationName", "UIAutomator2");
            capabilities.setCapability("newCommandTimeout", 400000);

            // App source is chosen in priority order: mobileCenter sets a fixed package and
            // activity, a non-empty packageApp uses it with appActivity, and otherwise the APK
            // path is sent, e.g. packageApp "" with nameFile "demo" sends the absolute path of
            // apps/demo.apk.
            if (mobileCenter) {
                capabilities.setCapability("appPackage", "cl.bci.app.personas.qa");
                capabilities.setCapability("appActivity", "cl.bci.app.personas.presentation.splash.SplashActivity");

            } else if (!packageApp.equals("")) {
                capabilities.setCapability("appPackage", packageApp);
                capabilities.setCapability("appActivity", appActivity);
            } else {
                capabilities.setCapability("app", app.getAbsolutePath());
            }

            // Reads four timeout and adb settings from the config file, and its urlAppiumServer
            // replaces the URL passed in; missing keys give null values.
            if (versionParaDesarrollo) {
                Properties properties = ReadProperties.readFromConfig(configFile);
                capabilities.setCapability("remoteAdbHost", properties.getProperty("remoteAdbHost"));
                capabilities.setCapability("adbExecTimeout", properties.getProperty("adbExecTimeout"));
                capabilities.setCapability("deviceReadyTimeout", properties.getProperty("deviceReadyTimeout"));
                capabilities.setCapability("androidDeviceReadyTimeout", properties.getProperty("androidDeviceReadyTimeout"));

                try {
                    server = new URL(properties.getProperty("urlAppiumServer"));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            driver = new AndroidDriver(server, capabilities);
            // The implicit wait comes from Constants.DRIVER_DEFAULT_TIMEOUT, 10 seconds.
            driver.manage().timeouts().implicitlyWait(Constants.DRIVER_DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        } else {
            File app;
            // Simulators take a .app bundle from the apps folder with a pinned platform version,
            // which a non-empty versionDispositivo overrides further down.
            if (emulador) {
                app = new File(root, nameFile + ".app");
                capabilities.setCapability("platformVersion", "12.1");
            } else {
                // Physical devices take an .ipa, from the shared workspace folder when rootMac is
                // set and no package is given, and always get the udid.
                if (rootMac && packageApp.equals("")) {
                    deviceName = "Device iOS";
                    capabilities.setCapability("fullReset", true);
                    app = new File("/Users/Shared/Jenkins/Home/workspace/dependencias/apps/", nameFile + ".ipa");
                } else {
                    app = new File(root, nameFile + ".ipa");
                }
                capabilities.setCapability("udid", udId);
            }

            if (deviceName.equals("")) {
                deviceName = "Device iOS";
            }
            capabilities.setCapability("deviceName", deviceName);
            capabilities.setCapability("platformName", Platform.IOS);
            capabilities.setCapability("automationName", "XCuiTest");
            capabilities.setCapability("xcodeOrgId", "YOUR_TEAM_ID"); //Team Id
            capabilities.setCapability("xcodeSigningId", "iPhone Developer");
            capabilities.setCapability("newCommandTimeout", 400000);
            capabilities.setCapability("simpleIsVisibleCheck", true);
            capabilities.setCapability("shouldUseTestManagerForVisibilityDetection", true);
            capabilities.setCapability("enableMultiWindows", true);
            capabilities.setCapability("allowInvisibleElements", true);

            if (!versionDispositivo.equals("")) {
                capabilities.setCapability("platformVersion", versionDispositivo);  //Version Devices
            }
            // Unlike Android, autoLaunch is left unset here and noReset is not set to false in the
            // other case.
            if (continueFlow || !packageApp.equals("")) {
                capabilities.setCapability("noReset", true);
            }

            capabilities.setCapability("allowTouchIdEnroll", true);

            // The bundle id is derived from substrings of the app path, checked in order with the
            // first match winning; e.g. a path whose only marker is "empresarios" gets the
            // empresarios id, while no match on a device creates an AppService and on a simulator
            // prints an error, leaving the id empty.
            String bundleIdAPP = "";
            if (packageApp.equals("")) {
                if (app.getAbsolutePath().contains("AppPersonasBci-overnight")) {
                    bundleIdAPP = "cl.bci.app.personas";
                    System.out.println("bundleIdAPP: " + bundleIdAPP);
                } else if (app.getAbsolutePath().contains("CI-CD-QA-PFM-IOS")) {
                    System.out.println("bundleIdAPP: " + bundleIdAPP);
                    bundleIdAPP = "cl.bci.app.personas";
                } else if (app.getAbsolutePath().contains("AppEmpresariosBci-overnight")) {
                    System.out.println("bundleIdAPP: " + bundleIdAPP);
                    bundleIdAPP = "cl.bci.app.empresarios";
                } else if (app.getAbsolutePath().contains("Empresarios") || app.getAbsolutePath().contains("empresarios")) {
                    System.out.println("bundleIdAPP: " + bundleIdAPP);
                    bundleIdAPP = "cl.bci.app.empresarios";
                } else if (app.getAbsolutePath().contains("Personas") || app.getAbsolutePath().contains("personas")) {
                    System.out.println("bundleIdAPP: " + bundleIdAPP);
                    bundleIdAPP = "cl.bci.app.personas";
                } else if (!emulador) {
                    new AppService();
                } else {
                    System.out.println("[Error - DriverManager] El nombre de la app debe contener la palabra 'Empresarios' o 'Personas'");
                }
            }

            // mobileCenter uses the derived bundle id with a full reset, a given package is used
            // as the bundle id, and otherwise the app file path is sent for installation.
            if (mobileCenter) {
                capabilities.setCapability("bundleId", bundleIdAPP);
                capabilities.setCapability("noReset", false);
                capabilities.setCapability("fullReset", true);

            } else if (!packageApp.equals("")) {
                capabilities.setCapability("bundleId", packageApp);
            } else {
                capabilities.setCapability("app", app.getAbsolutePath());
            }

            driver = new IOSDriver(server, capabilities);

            // Without a package, the app is terminated, removed, reinstalled from the file and
            // activated in that order, so the session runs the freshly installed build; the
            // implicit wait is set again before each step.
            if (packageApp.equals("")) {
                driver.manage().timeouts().implicitlyWait(Constants.DRIVER_DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                terminateApp(bundleIdAPP);
                driver.manage().timeouts().implicitlyWait(Constants.DRIVER_DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                unInstallApp(bundleIdAPP);
                driver.manage().timeouts().implicitlyWait(Constants.DRIVER_DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                installApp(app.getAbsolutePath());
                driver.manage().timeouts().implicitlyWait(Constants.DRIVER_DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                activateApp(bundleIdAPP);
            }
        }
    }

    protected AppiumDriver getDriver() {
        return driver;
    }

    protected void setDriver(AppiumDriver driver) {
        this.driver = driver;
    }

    /**
     * Needs a driver from resolveDriver or setDriver first, since it reads the current window
     * size.
     */
    protected Dimension getScreenSize() {
        return driver.manage().window().getSize();
    }

    /**
     * Runs three adb uninstall commands one after another through a shell, waiting for each to
     * finish; any exception is printed and logged as a FAILED entry in the PDF report.
     */
    private void eliminarAPK() {
        try {
            String[] cmds = {"/bin/sh", "-c", "adb shell pm uninstall cl.bci.app.personas.qa"};
            Process p = Runtime.getRuntime().exec(cmds);
            p.waitFor();
            cmds = new String[]{"/bin/sh", "-c", "adb shell pm uninstall cl.bci.app.personas"};
            p = Runtime.getRuntime().exec(cmds);
            p.waitFor();
            cmds = new String[]{"/bin/sh", "-c", "adb shell pm uninstall cl.bci.app.android.consumo.demo"};

            p = Runtime.getRuntime().exec(cmds);
            p.waitFor();

            System.out.println("Aplicación eliminada");

        } catch (Exception e) {
            System.out.println("Err: " + e.getMessage());
            PdfReports.addReport("DriverManager", "Error al eliminar la aplicación en Android. " + e.getMessage(), EstadoPrueba.FAILED, true);
        }
    }


    //Funciones para IOs!
    public void unInstallApp(String bundleId) {
        // Sends mobile:removeApp for the bundle id through the driver that DriverContext returns,
        // not through the field of this class.
        HashMap<String, String> args = new HashMap<>();
        args.put("bundleId", bundleId);
        DriverContext.getDriver().executeScript("mobile:removeApp", args);
    }

    public void installApp(String appPath) {
        // The app path is passed under the "app" key of mobile: installApp, so it must be a path
        // the Appium server can reach.
        Map<String, Object> params = new HashMap<>();
        params.put("app", appPath);
        DriverContext.getDriver().executeScript("mobile: installApp", params);
    }

    public void activateApp(String bundleId) {
        // Brings the app with this bundle id to the foreground; resolveDriver calls it last, after
        // reinstalling.
        HashMap<String, String> args = new HashMap<>();
        args.put("bundleId", bundleId);
        DriverContext.getDriver().executeScript("mobile:activateApp", args);
    }

    public void terminateApp(String bundleId) {
        // Stops the running app so the later removal does not act on a live process.
        HashMap<String, String> args = new HashMap<>();
        args.put("bundleId", bundleId);
        DriverContext.getDriver().executeScript("mobile:terminateApp", args);
    }

    public boolean isAppInstalled(String bundleId) {
        HashMap<String, String> args = new HashMap<>();
        args.put("bundleId", bundleId);
        // The script result is cast to Boolean and unboxed, so the server must answer with a
        // boolean.
        boolean isInstalled = (Boolean) DriverContext.getDriver().executeScript("mobile:isAppInstalled", args);
        return isInstalled;
    }
}
