/*
 * Working replacement of the two web services that Manejador calls (the bus service: calendars,
 * towns, GPS, notices and profiles; and the routes service), which can't be reached from here. It
 * answers their paths on 127.0.0.1 with the JSON shapes that Manejador reads, computed from the data
 * that it is given (datos.json beside it shows each collection). A collection missing from the data
 * answers 404.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ServidorServicios {

    private final JSONObject datos;
    private final JSONArray perfiles = new JSONArray();
    private HttpServer servidor;

    public ServidorServicios(JSONObject datos) {
        this.datos = datos;
    }

    /** Starts on a free port and returns the address to give Manejador in "bibliobus.servidor". */
    public String arrancar() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public void parar() {
        servidor.stop(0);
    }

    /** Every profile form received, in order, as its fields. */
    public JSONArray getPerfiles() {
        return perfiles;
    }

    private void atender(HttpExchange intercambio) throws IOException {
        // A name in the path may come as raw UTF-8 (which the server reads as Latin-1) or percent-encoded.
        String crudo = new String(intercambio.getRequestURI().getRawPath().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String ruta = URLDecoder.decode(crudo.replace("+", "%2B"), StandardCharsets.UTF_8);
        Object respuesta;
        try {
            if ("POST".equals(intercambio.getRequestMethod())) {
                String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                respuesta = ruta.equals("/gestion/api/insertaUsuario.php") ? guardarPerfil(cuerpo) : null;
            } else {
                respuesta = responder(ruta);
            }
        } catch (JSONException e) {
            respuesta = null;
        }
        byte[] cuerpo = respuesta == null ? new byte[0] : escapar(respuesta.toString()).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(respuesta == null ? 404 : 200, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private Object responder(String ruta) throws JSONException {
        String[] partes = ruta.split("/");
        String ultima = partes[partes.length - 1];
        if (ruta.equals("/ws/calendar/events/actividades")) {
            return datos.getJSONArray("eventos");
        } else if (ruta.startsWith("/ws/custom/calendario")) {
            return filtrar(datos.getJSONArray("eventos"), "bibliobus", "1");
        } else if (ruta.startsWith("/ws/calendar/events/bibliobus")) {
            return filtrar(datos.getJSONArray("eventos"), "bibliobus", ruta.substring("/ws/calendar/events/bibliobus".length()));
        } else if (ruta.startsWith("/ws/calendar/location/")) {
            return filtrar(datos.getJSONArray("eventos"), "localidad", ruta.substring("/ws/calendar/location/".length()));
        } else if (ruta.equals("/ws/calendar/locations")) {
            return datos.get("localidadesCalendario");
        } else if (ruta.equals("/ws/locations")) {
            JSONArray nombres = new JSONArray();
            JSONArray localidades = datos.getJSONArray("localidades");
            for (int i = 0; i < localidades.length(); i++) {
                nombres.put(localidades.getJSONObject(i).getString("nombre"));
            }
            return nombres;
        } else if (ruta.equals("/ws/gps/ultimaposicion")) {
            JSONArray posiciones = new JSONArray();
            JSONArray gps = datos.getJSONArray("gps");
            for (int i = 0; i < gps.length(); i++) {
                // The service writes coordinates as text with a decimal comma.
                posiciones.put(new JSONObject()
                        .put("LATITUD", gps.getJSONObject(i).getString("latitud").replace('.', ','))
                        .put("LONGITUD", gps.getJSONObject(i).getString("longitud").replace('.', ',')));
            }
            return posiciones;
        } else if (ruta.equals("/gestion/api/getAvisos.php")) {
            return datos.getJSONArray("avisos");
        } else if (ruta.equals("/ws/bibliobus/rutas")) {
            return datos.getJSONArray("rutas");
        } else if (ruta.startsWith("/ws/bibliobus/ruta/")) {
            JSONArray rutas = filtrar(datos.getJSONArray("rutas"), "id", ultima);
            for (int i = 0; i < rutas.length(); i++) {
                JSONObject r = rutas.getJSONObject(i);
                rutas.put(i, campos(r, "id", "observaciones", "fechas").put("title", r.getString("nombre")));
            }
            return rutas;
        } else if (ruta.startsWith("/ws/bibliobus/localidades_rutas/")) {
            // /localidades_rutas/{route} or /localidades_rutas/{route}/{bus}
            JSONArray localidades = filtrar(datos.getJSONArray("localidades"), "ruta_id", partes[4]);
            if (partes.length > 5) {
                localidades = filtrar(localidades, "bibliobus_id", partes[5]);
            }
            for (int i = 0; i < localidades.length(); i++) {
                localidades.put(i, campos(localidades.getJSONObject(i), "id", "nombre", "coordenadas"));
            }
            return localidades;
        } else if (ruta.startsWith("/ws/bibliobus/localidades/")) {
            JSONArray localidades = datos.getJSONArray("localidades");
            JSONArray conLetra = new JSONArray();
            for (int i = 0; i < localidades.length(); i++) {
                if (localidades.getJSONObject(i).getString("nombre").regionMatches(true, 0, ultima, 0, ultima.length())) {
                    conLetra.put(localidades.getJSONObject(i));
                }
            }
            return conLetra;
        }
        return null;
    }

    private JSONArray guardarPerfil(String formulario) throws JSONException {
        JSONObject perfil = new JSONObject();
        for (String par : formulario.split("&")) {
            String[] claveValor = par.split("=", 2);
            perfil.put(URLDecoder.decode(claveValor[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(claveValor.length > 1 ? claveValor[1] : "", StandardCharsets.UTF_8));
        }
        perfiles.put(perfil);
        return new JSONArray().put(new JSONObject().put("id", perfiles.length()));
    }

    private static JSONArray filtrar(JSONArray registros, String campo, String valor) throws JSONException {
        JSONArray elegidos = new JSONArray();
        for (int i = 0; i < registros.length(); i++) {
            if (valor.equals(registros.getJSONObject(i).optString(campo))) {
                elegidos.put(registros.getJSONObject(i));
            }
        }
        return elegidos;
    }

    private static JSONObject campos(JSONObject registro, String... nombres) throws JSONException {
        JSONObject copia = new JSONObject();
        for (String nombre : nombres) {
            copia.put(nombre, registro.get(nombre));
        }
        return copia;
    }

    /** Writes every letter outside ASCII as \\uXXXX, as the real services do. */
    private static String escapar(String json) {
        StringBuilder salida = new StringBuilder();
        for (char c : json.toCharArray()) {
            salida.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return salida.toString();
    }
}
