/*
 * STAND-IN, not Appium: a plain replacement for an Appium server and its phone, so that the library's
 * mobile session (driverMobile.DriverContext / DriverManager) can run on a machine without devices.
 * It keeps sessions and the bundle ids of the installed iOS apps in memory and answers the W3C calls
 * that java-client 7.6 makes: new/delete session, timeouts, window/rect, screenshot (a blank PNG of the
 * screen size) and the "mobile:" scripts installApp, removeApp, activateApp, terminateApp, isAppInstalled.
 * Run: java stubs/appium/AppiumStandIn.java [port]   (default 4723, loopback only, any base path)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public class AppiumStandIn {
    private static final Map<String, Map<String, Object>> sesiones = new LinkedHashMap<>();
    private static final Set<String> instaladas = new HashSet<>();
    private static final Set<String> activas = new HashSet<>();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 4723;
        // Listens on the loopback address only, while an Appium server by default accepts
        // connections on all interfaces.
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", AppiumStandIn::atender);
        servidor.start();
        System.out.println("Appium stand-in en http://127.0.0.1:" + puerto);
    }

    private static synchronized void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String metodo = intercambio.getRequestMethod();
        Object cuerpo = new Json(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).leer();
        int inicio = ruta.indexOf("/session");
        String[] partes = inicio < 0 ? new String[0] : ruta.substring(inicio + 1).split("/");
        Object valor;
        try {
            if (partes.length == 1 && metodo.equals("POST")) {
                valor = nuevaSesion((Map<?, ?>) cuerpo);
            } else if (partes.length < 2) {
                throw new ErrorW3C(404, "unknown command", metodo + " " + ruta);
            } else {
                Map<String, Object> sesion = sesiones.get(partes[1]);
                if (sesion == null) {
                    throw new ErrorW3C(404, "invalid session id", "No existe la sesión " + partes[1]);
                }
                String comando = metodo + " " + String.join("/", List.of(partes).subList(2, partes.length));
                valor = ejecutar(comando, partes[1], sesion, cuerpo);
            }
            responder(intercambio, 200, Map.of("value", valor == null ? Json.NULO : valor));
        } catch (ErrorW3C e) {
            responder(intercambio, e.codigo, Map.of("value", Map.of("error", e.error, "message", e.getMessage(), "stacktrace", "")));
        }
    }

    /**
     * Accepts any capabilities and starts no device, unlike Appium, which refuses a session
     * without platformName; only the first firstMatch entry is merged over alwaysMatch.
     */
    private static Object nuevaSesion(Map<?, ?> cuerpo) {
        Map<String, Object> capacidades = new LinkedHashMap<>();
        Map<?, ?> w3c = (Map<?, ?>) cuerpo.get("capabilities");
        if (w3c != null) {
            agregar(capacidades, (Map<?, ?>) w3c.get("alwaysMatch"));
            List<?> firstMatch = (List<?>) w3c.get("firstMatch");
            agregar(capacidades, firstMatch == null || firstMatch.isEmpty() ? null : (Map<?, ?>) firstMatch.get(0));
        } else {
            agregar(capacidades, (Map<?, ?>) cuerpo.get("desiredCapabilities"));
        }
        String id = UUID.randomUUID().toString();
        sesiones.put(id, capacidades);
        return Map.of("sessionId", id, "capabilities", capacidades);
    }

    private static void agregar(Map<String, Object> capacidades, Map<?, ?> origen) {
        if (origen != null) {
            origen.forEach((clave, valor) -> capacidades.put(clave.toString().replaceFirst("^appium:", ""), valor));
        }
    }

    private static boolean esIOS(Map<String, Object> sesion) {
        return String.valueOf(sesion.get("platformName")).equalsIgnoreCase("iOS");
    }

    private static Object ejecutar(String comando, String id, Map<String, Object> sesion, Object cuerpo) throws IOException {
        // The window size depends on the platform alone, whereas Appium reports the size of the
        // real device window.
        int ancho = esIOS(sesion) ? 1170 : 1080;
        int alto = esIOS(sesion) ? 2532 : 2340;
        switch (comando) {
            case "DELETE ":
                sesiones.remove(id);
                return null;
            // Timeouts are accepted and ignored; Appium applies them to later commands.
            case "POST timeouts":
                return null;
            case "GET window/rect":
                return Map.of("x", 0, "y", 0, "width", ancho, "height", alto);
            // Returns an all-black PNG of that fixed size instead of the device screen.
            case "GET screenshot":
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "png", png);
                return Base64.getEncoder().encodeToString(png.toByteArray());
            case "POST execute/sync":
                Map<?, ?> pedido = (Map<?, ?>) cuerpo;
                List<?> argumentos = (List<?>) pedido.get("args");
                Map<?, ?> parametros = argumentos == null || argumentos.isEmpty() ? Map.of() : (Map<?, ?>) argumentos.get(0);
                return script(pedido.get("script").toString().replace(" ", ""), parametros);
            // Every other command, such as finding an element, gives 404 unknown command, where
            // Appium would run it.
            default:
                throw new ErrorW3C(404, "unknown command", comando);
        }
    }

    private static Object script(String script, Map<?, ?> parametros) throws IOException {
        String bundleId = String.valueOf(parametros.get("bundleId"));
        switch (script) {
            case "mobile:installApp":
                // Nothing is installed; only the bundle id read from the file is recorded, whereas
                // Appium installs the app on the device. The file is always parsed as an iOS app,
                // so an Android package fails here.
                instaladas.add(bundleIdDe(new File(String.valueOf(parametros.get("app")))));
                return null;
            case "mobile:removeApp":
                activas.remove(bundleId);
                return instaladas.remove(bundleId);
            case "mobile:activateApp":
                if (!instaladas.contains(bundleId)) {
                    throw new ErrorW3C(500, "unknown error", "La app " + bundleId + " no está instalada");
                }
                activas.add(bundleId);
                return null;
            case "mobile:terminateApp":
                return activas.remove(bundleId);
            case "mobile:isAppInstalled":
                return instaladas.contains(bundleId);
            default:
                throw new ErrorW3C(404, "unknown command", script);
        }
    }

    // Lee CFBundleIdentifier del Info.plist de un .ipa (zip con Payload/*.app/Info.plist) o de una carpeta .app.
    private static String bundleIdDe(File app) throws IOException {
        String plist;
        if (app.isDirectory()) {
            plist = Files.readString(new File(app, "Info.plist").toPath());
        } else if (app.isFile()) {
            try (ZipFile zip = new ZipFile(app)) {
                ZipEntry entrada = zip.stream().filter(e -> e.getName().matches("Payload/[^/]+\\.app/Info\\.plist"))
                        .findFirst().orElseThrow(() -> new ErrorW3C(500, "unknown error", "Sin Info.plist en " + app));
                try (InputStream datos = zip.getInputStream(entrada)) {
                    plist = new String(datos.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } else {
            throw new ErrorW3C(500, "unknown error", "No existe la app " + app);
        }
        Matcher id = Pattern.compile("<key>CFBundleIdentifier</key>\\s*<string>([^<]+)</string>").matcher(plist);
        if (!id.find()) {
            throw new ErrorW3C(500, "unknown error", "Sin CFBundleIdentifier en " + app);
        }
        return id.group(1).trim();
    }

    private static void responder(HttpExchange intercambio, int codigo, Object cuerpo) throws IOException {
        byte[] datos = Json.escribir(cuerpo).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, datos.length);
        intercambio.getResponseBody().write(datos);
        intercambio.close();
    }

    private static class ErrorW3C extends RuntimeException {
        final int codigo;
        final String error;

        ErrorW3C(int codigo, String error, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
            this.error = error;
        }
    }

    // JSON mínimo: objetos, listas, textos, números, true/false/null.
    private static class Json {
        static final Object NULO = new Object();
        private final String texto;
        private int pos;

        Json(String texto) {
            this.texto = texto;
        }

        Object leer() {
            espacios();
            if (pos >= texto.length()) {
                return null;
            }
            char c = texto.charAt(pos);
            if (c == '{') {
                Map<String, Object> mapa = new LinkedHashMap<>();
                pos++;
                while (siguiente() != '}') {
                    String clave = (String) leer();
                    siguiente();
                    pos++;
                    mapa.put(clave, leer());
                    if (siguiente() == ',') {
                        pos++;
                    }
                }
                pos++;
                return mapa;
            }
            if (c == '[') {
                List<Object> lista = new ArrayList<>();
                pos++;
                while (siguiente() != ']') {
                    lista.add(leer());
                    if (siguiente() == ',') {
                        pos++;
                    }
                }
                pos++;
                return lista;
            }
            if (c == '"') {
                StringBuilder cadena = new StringBuilder();
                for (pos++; texto.charAt(pos) != '"'; pos++) {
                    char d = texto.charAt(pos);
                    if (d == '\\') {
                        d = texto.charAt(++pos);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(texto.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        } else {
                            d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                        }
                    }
                    cadena.append(d);
                }
                pos++;
                return cadena.toString();
            }
            int fin = pos;
            while (fin < texto.length() && ",}] \n\r\t".indexOf(texto.charAt(fin)) < 0) {
                fin++;
            }
            String palabra = texto.substring(pos, fin);
            pos = fin;
            switch (palabra) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return palabra.matches("-?\\d+") ? (Object) Long.parseLong(palabra) : (Object) Double.parseDouble(palabra);
            }
        }

        private char siguiente() {
            espacios();
            return texto.charAt(pos);
        }

        private void espacios() {
            while (pos < texto.length() && Character.isWhitespace(texto.charAt(pos))) {
                pos++;
            }
        }

        static String escribir(Object valor) {
            if (valor == null || valor == NULO) {
                return "null";
            }
            if (valor instanceof Map) {
                List<String> pares = new ArrayList<>();
                ((Map<?, ?>) valor).forEach((k, v) -> pares.add(escribir(k.toString()) + ":" + escribir(v)));
                return "{" + String.join(",", pares) + "}";
            }
            if (valor instanceof List) {
                List<String> elementos = new ArrayList<>();
                ((List<?>) valor).forEach(v -> elementos.add(escribir(v)));
                return "[" + String.join(",", elementos) + "]";
            }
            if (valor instanceof String) {
                StringBuilder cadena = new StringBuilder("\"");
                for (char c : ((String) valor).toCharArray()) {
                    cadena.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return cadena.append('"').toString();
            }
            return valor.toString();
        }
    }
}
