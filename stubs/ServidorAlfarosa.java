// Stand-in for the app's REST server, which is not part of this project: a small HTTP server on
// the JDK alone, listening on 127.0.0.1:18080 (the cnx_* strings point here). Users, passwords and
// tokens live in memory; the video catalogue is stubs/videos.txt. Start: java stubs/ServidorAlfarosa.java
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServidorAlfarosa {
    static final int PUERTO = 18080;
    static final int POR_PAGINA = 3;

    final Map<String, String[]> usuarios = new HashMap<>(); // correo -> {nombre, contraseña}
    final Map<String, String> tokens = new HashMap<>();     // token -> correo
    final List<String> videos;

    public ServidorAlfarosa() throws IOException {
        videos = Files.readAllLines(Paths.get("stubs", "videos.txt"), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        new ServidorAlfarosa().iniciar();
        System.out.println("Servidor de prueba en http://127.0.0.1:" + PUERTO + "/api");
    }

    public void iniciar() throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
        servidor.createContext("/api/", this::atender);
        servidor.start();
    }

    private synchronized void atender(HttpExchange x) throws IOException {
        String ruta = x.getRequestMethod() + " " + x.getRequestURI().getPath();
        Map<String, String> f = formulario(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String correo = f.getOrDefault("email", "");
        String[] usuario = usuarios.get(correo);
        switch (ruta) {
            case "POST /api/login":
                if (usuario != null && usuario[1].equals(f.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, correo);
                    responder(x, 200, "{\"mensaje\":" + json("Bienvenido, " + usuario[0]) + ",\"access_token\":" + json(token) + "}");
                } else {
                    responder(x, 401, "{\"message\":\"Correo o contraseña incorrectos\"}");
                }
                break;
            case "DELETE /api/logout":
                String autorizacion = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
                if (tokens.remove(autorizacion.replaceFirst("^Bearer ", "")) != null) {
                    responder(x, 200, "{\"mensaje\":\"Sesión cerrada\"}");
                } else {
                    responder(x, 401, "{\"message\":\"Sesión no válida\"}");
                }
                break;
            case "POST /api/password/reset":
                if (usuario != null) {
                    System.out.println("Recuperación de contraseña pedida para " + correo);
                    responder(x, 200, "{\"mensaje\":\"Te enviamos un correo para recuperar tu contraseña\"}");
                } else {
                    responder(x, 404, "{\"mensaje\":\"No hay una cuenta con ese correo\"}");
                }
                break;
            case "POST /api/registro":
                String nombre = f.getOrDefault("name", ""), clave = f.getOrDefault("password", "");
                if (nombre.isEmpty() || correo.isEmpty() || clave.isEmpty()) {
                    responder(x, 422, "{\"message\":\"Todos los campos son obligatorios\"}");
                } else if (usuario != null) {
                    responder(x, 422, "{\"message\":\"Ese correo ya está registrado\"}");
                } else {
                    usuarios.put(correo, new String[]{nombre, clave});
                    responder(x, 201, "{\"mensaje\":\"Cuenta creada, ya puedes iniciar sesión\"}");
                }
                break;
            case "GET /api/videos":
                String consulta = String.valueOf(x.getRequestURI().getQuery());
                int desde = Integer.parseInt(formulario(consulta).getOrDefault("id", "0"));
                StringBuilder lista = new StringBuilder();
                int enviados = 0;
                for (String nombreVideo : videos) {
                    String id = nombreVideo.substring(0, nombreVideo.indexOf('_'));
                    if (Integer.parseInt(id) > desde && enviados++ < POR_PAGINA) {
                        lista.append(lista.length() == 0 ? "" : ",").append("{\"id\":").append(json(id))
                                .append(",\"nombre\":").append(json(nombreVideo))
                                .append(",\"ruta\":").append(json("/videos/" + nombreVideo)).append("}");
                    }
                }
                responder(x, 200, "{\"videos\":[" + lista + "]}");
                break;
            default:
                responder(x, 404, "{\"message\":\"No existe " + ruta + "\"}");
        }
    }

    private static Map<String, String> formulario(String cuerpo) {
        Map<String, String> campos = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    private static String json(String texto) {
        return "\"" + texto.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void responder(HttpExchange x, int estado, String json) throws IOException {
        byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = x.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
