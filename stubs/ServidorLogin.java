// Stand-in for the company's server, which can't be had here: it answers the app's login
// (wslgn.jsp) from usuarios.txt and datos.txt and serves the files in img/. Loopback only.
// Start it from the project root: java stubs/ServidorLogin.java <puerto>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServidorLogin {

    static final Path DIR = Paths.get("stubs");

    public static HttpServer iniciar(int puerto) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/", ServidorLogin::atender);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = iniciar(Integer.parseInt(args[0]));
        System.out.println("Dominio: http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    static void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        if (ruta.endsWith("wslgn.jsp") && ex.getRequestMethod().equals("POST")) {
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            responder(ex, 200, "text/xml; charset=utf-8", login(leer(cuerpo), host).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path archivo = DIR.resolve("img").resolve(Paths.get(ruta).getFileName().toString());
        if (ruta.startsWith("/img/") && Files.isRegularFile(archivo)) {
            responder(ex, 200, ruta.endsWith(".svg") ? "image/svg+xml" : "image/png", Files.readAllBytes(archivo));
        } else {
            responder(ex, 404, "text/plain", "No existe".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Las sentencias del usuario en datos.txt, con los valores de la peticion; o el rechazo. */
    static String login(Map<String, String> req, String host) throws IOException {
        String usuario = req.getOrDefault("u", "");
        if (usuario.isEmpty() || !Files.readAllLines(DIR.resolve("usuarios.txt")).contains(usuario + "|" + req.get("p"))) {
            return "<r><m>Usuario o contraseña incorrectos</m></r>";
        }
        StringBuilder xml = new StringBuilder("<r>");
        String seccion = "";
        for (String linea : Files.readAllLines(DIR.resolve("datos.txt"))) {
            if (linea.startsWith("[")) {
                seccion = linea.substring(1, linea.length() - 1);
            } else if (seccion.equals(usuario) && linea.contains("|")) {
                String[] q = linea.split("\\|", 2);
                String sql = q[1].replace("%host%", host);
                for (String valor : new String[]{"idd", "idds", "dm", "r"}) {
                    sql = sql.replace("%" + valor + "%", req.getOrDefault(valor, "").replace("'", "''"));
                }
                xml.append("<q bd=\"").append(q[0]).append("\">")
                        .append(sql.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</q>");
            }
        }
        return xml.append("</r>").toString();
    }

    static Map<String, String> leer(String cuerpo) {
        Map<String, String> valores = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            String[] kv = par.split("=", 2);
            valores.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return valores;
    }

    static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
