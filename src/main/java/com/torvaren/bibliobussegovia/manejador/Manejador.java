/*
 * Fetches mobile library data from two remote JSON web services, turns it into the app's entity
 * lists, and posts a user profile form. Every public method is static and stands alone: it builds
 * an address through url(), opens an HttpURLConnection, reads the whole body into one string when
 * the status is 200, and then parses it into entities. Most methods parse with org.json; the two
 * name-list methods split the raw text on commas instead. Calls share no state beyond the constant
 * addresses and the optional server override, which is read on each call. Each method blocks on
 * network I/O, so callers must run it off the Android main thread.
 */
package com.torvaren.bibliobussegovia.manejador;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.torvaren.bibliobussegovia.entidades.Aviso;
import com.torvaren.bibliobussegovia.entidades.Evento;
import com.torvaren.bibliobussegovia.entidades.Fecha;
import com.torvaren.bibliobussegovia.entidades.Localidad;
import com.torvaren.bibliobussegovia.entidades.LocalidadCorto;
import com.torvaren.bibliobussegovia.entidades.Ruta;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and no instance state is kept. Each call opens and reads its own
 * connection, so the methods can be called in any order.
 */
public class Manejador {
    /**
     * Every address used below passes through url(), so setting the override property redirects
     * all of them at once. Ids and names are joined to these paths by plain string concatenation.
     */
    private static final String urlGetEventos = "https://bibliobuses.dipsegovia.es/ws/calendar/events/actividades";
    private static final String urlGetEventosBus1 = "https://bibliobuses.dipsegovia.es/ws/custom/calendario/";
    private static final String urlGetEventosBus2 = "https://bibliobuses.dipsegovia.es/ws/calendar/events/bibliobus2";
    private static final String urlGetEventosBus3 = "https://bibliobuses.dipsegovia.es/ws/calendar/events/bibliobus3";
    /**
     * Ends in a slash because getEventosLocalidad appends the town text directly after it.
     */
    private static final String urlGetEventosLocalidad = "https://bibliobuses.dipsegovia.es/ws/calendar/location/";
    private static final String urlGetLocalizaciones = "https://bibliobuses.dipsegovia.es/ws/gps/ultimaposicion";
    private static final String urlGetLocalidades = "https://bibliobuses.dipsegovia.es/ws/calendar/locations";
    private static final String urlGetTodasLocalidades = "https://bibliobuses.dipsegovia.es/ws/locations";
    private static final String urlGetAgendaFecha = "https://www.dipsoria.es/ws/bibliobus/agenda/listado/2017";
    private static final String urlGetRutas="https://www.dipsoria.es/ws/bibliobus/rutas";
    private static final String urlGetCalendario="https://www.dipsoria.es/ws/bibliobus/calendario";
    /**
     * getRuta appends the numeric id directly after this slash.
     */
    private static final String urlGetRutaId="https://www.dipsoria.es/ws/bibliobus/ruta/";
    /**
     * Three methods append a route id here; two of them then add a further fixed segment.
     */
    private static final String urlGetLocalidadesRutaId="https://www.dipsoria.es/ws/bibliobus/localidades_rutas/";
    private static final String urlGetLocalidadesLetra="https://www.dipsoria.es/ws/bibliobus/localidades/";
    private static final String urlGetLocalidadId="https://www.dipsoria.es/ws/bibliobus/localidad/";
    /**
     * enviarPerfil posts its form here. The reply is read as a JSON array whose first object
     * carries an integer id.
     */
    private static final String URLINSERTARPERFIL = "https://bibliobuses.dipsegovia.es/gestion/api/insertaUsuario.php";
    private static final String urlGetAvisos="https://bibliobuses.dipsegovia.es/gestion/api/getAvisos.php";

    /**
     * The system property "bibliobus.servidor" (such as http://127.0.0.1:8080), when set, takes the
     * place of the scheme and host of the addresses above. It is read on every call.
     */
    private static URL url(String direccion) throws Exception {
        String servidor = System.getProperty("bibliobus.servidor");
        // The regex matches the scheme and host up to the first slash after them, so the path and
        // any appended id are kept. The property value is a replacement string, so replaceFirst
        // treats a dollar sign or backslash in it specially.
        return new URL(servidor == null ? direccion : direccion.replaceFirst("^https://[^/]+", servidor));
    }



    /**
     * Sends every argument as one URL-encoded form field and returns the integer id from the
     * reply. It throws on a network failure, on a non-200 reply, whose body stays null and cannot
     * be parsed, and on a reply whose first element has no integer id.
     */
    public static int enviarPerfil(int arte, int autoayuda, int biografia,
                                   int cienciashumanas, int cienciaspoliticas, int ciencias,
                                   int cocina, int comicsadultos, int comicsinfantil, int deportes,
                                   int derecho, int economia, int empresa, int filologia,
                                   int guiasviaje, int historia, int idiomas, int infantil,
                                   int juvenil, int literatura, int manualidades, int medicina,
                                   int musica, int narrativa, int novela, int novelanegra,
                                   int psicologia, int revistas, int romantica, int salud,
                                   int segovia, int sexualidad, int toros, int hijos,
                                   int recibirinfo, int recibiralertas, String nombre, String telefono,
                                   String email, String direccion, String sexo, String localidad, String idioma,
                                   String biblioteca, String biblioteca2, String udid, int politica)
            throws Exception {
        // Each value becomes text by string concatenation. Ints take their decimal form, and a
        // null String argument is sent as the four letters null rather than being left out.
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("arte", "" + arte);
        postDataParams.put("autoayuda", "" + autoayuda);
        // The key differs from the parameter name: biografia goes out as biografias.
        postDataParams.put("biografias", "" + biografia);
        postDataParams.put("cienciashumanas", "" + cienciashumanas);
        postDataParams.put("cienciaspoliticas", "" + cienciaspoliticas);
        postDataParams.put("ciencias", "" + ciencias);
        postDataParams.put("cocina", "" + cocina);
        postDataParams.put("comicsadultos", "" + comicsadultos);
        postDataParams.put("comicsinfantil", "" + comicsinfantil);
        postDataParams.put("deportes", "" + deportes);
        postDataParams.put("derecho", "" + derecho);
        postDataParams.put("economia", "" + economia);
        postDataParams.put("empresa", "" + empresa);
        postDataParams.put("filologia", "" + filologia);
        postDataParams.put("guiasviaje", "" + guiasviaje);
        postDataParams.put("historia", "" + historia);
        postDataParams.put("idiomas", "" + idiomas);
        postDataParams.put("infantil", "" + infantil);
        postDataParams.put("juvenil", "" + juvenil);
        postDataParams.put("literatura", "" + literatura);
        postDataParams.put("manualidades", "" + manualidades);
        postDataParams.put("medicina", "" + medicina);
        postDataParams.put("musica", "" + musica);
        postDataParams.put("narrativa", "" + narrativa);
        postDataParams.put("novela", "" + novela);
        postDataParams.put("novelanegra", "" + novelanegra);
        postDataParams.put("psicologia", "" + psicologia);
        postDataParams.put("revistas", "" + revistas);
        postDataParams.put("romantica", "" + romantica);
        postDataParams.put("salud", "" + salud);
        postDataParams.put("segovia", "" + segovia);
        postDataParams.put("sexualidad", "" + sexualidad);
        postDataParams.put("toros", "" + toros);
        postDataParams.put("hijos", "" + hijos);
        postDataParams.put("recibirinfo", "" + recibirinfo);
        postDataParams.put("recibiralertas", "" + recibiralertas);
        postDataParams.put("nombre", "" + nombre);
        postDataParams.put("telefono", "" + telefono);
        postDataParams.put("email", "" + email);
        postDataParams.put("direccion", "" + direccion);
        postDataParams.put("sexo", "" + sexo);
        postDataParams.put("localidad", "" + localidad);
        postDataParams.put("idioma", "" + idioma);
        postDataParams.put("biblioteca", "" + biblioteca);
        postDataParams.put("biblioteca2", "" + biblioteca2);
        // politica and udid are put last in code, but HashMap iteration order decides where they
        // appear in the body.
        postDataParams.put("politica", ""+politica);
        postDataParams.put("udid", "" + udid);
        URL urlObject = url(URLINSERTARPERFIL);
        HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
        conn.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream, which opens the request body for writing.
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        // The body must be fully written and the writer closed before getResponseCode. Reading the
        // status sends the request and ends the output phase.
        writer.write(getPostDataString(postDataParams));
        writer.flush();
        writer.close();
        // getResponseCode is called again below. The connection keeps the status after the first
        // call, so the check sees the same value that was logged.
        Log.d("Respuesta: ", conn.getResponseCode() + " "
                + conn.getResponseMessage());
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The reader uses the platform default charset. readLine drops line breaks, so a
            // multi-line JSON body is joined into one line, which JSON parsing tolerates because
            // line breaks are only whitespace there.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        }
        // On a non-200 reply respuesta is still null here. The parse below needs text, so the
        // method ends with an exception instead of an id.
        Log.d("respuesta", respuesta);
        JSONArray array = new JSONArray(respuesta);
        // Only the first element of the reply is read and any later ones are ignored. An empty
        // array makes getJSONObject(0) throw.
        return array.getJSONObject(0).getInt("id");
    }

    /**
     * Joins the map into key=value pairs separated by ampersands, encoding both sides as UTF-8
     * form data. Example: one entry with key k and value x y gives k=x+y, and several entries
     * appear in whatever order the HashMap iterates.
     */
    private static String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // first suppresses the ampersand before the opening pair; an empty map yields an empty
        // string.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // URLEncoder turns spaces into plus signs and escapes reserved characters such as
            // ampersand and equals, so a value cannot split into extra fields.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        Log.d("A enviar: ", result.toString());
        return result.toString();
    }

    /**
     * Downloads the route list and maps each array object to a Ruta with id, nombre, observaciones
     * and the raw fechas string. A network error is caught and printed inside the try, so it
     * surfaces later as a parse failure on the still-null body rather than at the network call.
     */
    public static ArrayList<Ruta> getRutas() throws Exception {
        ArrayList<Ruta> rutas=new ArrayList<>();
        String respuesta=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetRutas);
            conn=(HttpURLConnection)urlObject.openConnection();
            // Only a 200 reply fills respuesta. Any other status is logged with its message and
            // code, and the body stays null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                respuesta = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // disconnect runs whether or not reading failed, and it runs before parsing starts.
            // The parse only needs the string already copied out.
            conn.disconnect();
        }
        // The whole body must be a JSON array. A JSON object or a null body throws here, and an
        // empty array gives an empty list.
        JSONArray array=new JSONArray(respuesta);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            Ruta ruta=new Ruta();
            ruta.setId(object.getInt("id"));
            ruta.setNombre(object.getString("nombre"));
            ruta.setObservaciones(object.getString("observaciones"));
            // fechas is kept as one unsplit string here; getCalendario splits the same field on
            // semicolons.
            ruta.setFechas(object.getString("fechas"));
            rutas.add(ruta);
        }return rutas;
    }
    /**
     * Fetches one route by its numeric id appended to the path and builds a Ruta from the first
     * object of the returned array. Unlike getRutas, it reads the name from the title key. The
     * reply must hold at least one element.
     */
    public static Ruta getRuta(int id)throws Exception{
        Ruta ruta=new Ruta();
        String respuesta=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetRutaId+""+id);
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                respuesta = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        // The reply is an array even for a single route, so element 0 is taken and any further
        // elements are ignored.
        JSONArray array=new JSONArray(respuesta);
        JSONObject object=array.getJSONObject(0);
        ruta.setId(object.getInt("id"));
        ruta.setNombre(object.getString("title"));
        ruta.setObservaciones(object.getString("observaciones"));
        ruta.setFechas(object.getString("fechas"));
        return ruta;
    }

    /**
     * Downloads the activities calendar and builds one Evento per array object, with a readable
     * start/end description, coordinates and the long description. There is no try block here, so
     * a connection error goes straight to the caller.
     */
    public static ArrayList<Evento> getEventos() throws Exception {
        ArrayList<Evento> eventos = new ArrayList<>();
        URL urlObject = url(urlGetEventos);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        // Only a 200 reply fills respuesta. Otherwise the status is logged and the null body makes
        // the JSONArray constructor below throw.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        // The body is already copied into respuesta, so the connection can be closed before
        // parsing.
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("respuesta", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Evento evento = new Evento();
            evento.setId(object.getString("id"));
            evento.setNombre(object.getString("title"));
            evento.setFechaInicio(object.getString("startDate"));
            evento.setFechaFin(object.getString("endDate"));
            // The formatters are built anew on each pass. formatoEntrada parses the server's
            // year-month-day text, and formatoSalida reprints it as day-month-year. Both use the
            // device default time zone, so the day does not shift.
            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
            // A date that does not start with the year-month-day pattern throws ParseException and
            // aborts the whole list, not just this event.
            Date fechaEntradaInicio = formatoEntrada.parse(evento
                    .getFechaInicio());
            Date fechaEntradaFin = formatoEntrada.parse(evento.getFechaFin());
            SimpleDateFormat formatoSalida = new SimpleDateFormat("dd-MM-yyyy");
            String horaInicioCompleta = object.getString("startHour");
            // Drops the last three characters, so an hour with seconds such as 10:30:00 becomes
            // 10:30. An hour shorter than three characters throws StringIndexOutOfBoundsException.
            String horaInicioCorta = horaInicioCompleta.substring(0,
                    (horaInicioCompleta.length() - 3));
            String horaFinCompleta = object.getString("endHour");
            String horaFinCorta = horaFinCompleta.substring(0,
                    (horaFinCompleta.length() - 3));
            // Example: start hour 10:30:00 and end hour 12:00:00 give two lines, Fecha inicio:
            // <day-month-year> a las 10:30 and Fecha fin: <day-month-year> a las 12:00.
            evento.setDescripcion("Fecha inicio: "
                    + formatoSalida.format(fechaEntradaInicio) + " a las "
                    + horaInicioCorta + "\nFecha fin: "
                    + formatoSalida.format(fechaEntradaFin) + " a las "
                    + horaFinCorta);
            // latitud and longitud must be numbers or numeric strings. getDouble throws if either
            // is missing, which aborts the whole list.
            evento.setLat(object.getDouble("latitud"));
            evento.setLng(object.getDouble("longitud"));
            evento.setDescExtendida(object.getString("description"));
            eventos.add(evento);
            Log.d("evento", evento.toString());
        }
        return eventos;
    }

    /**
     * Same request and parsing steps as getEventos against another calendar address. These Evento
     * objects get only id, name, raw dates and the built description, with no coordinates and no
     * extended description.
     */
    public static ArrayList<Evento> getEventosBiblio1() throws Exception {
        ArrayList<Evento> eventos = new ArrayList<>();
        URL urlObject = url(urlGetEventosBus1);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("respuesta", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Evento evento = new Evento();
            evento.setId(object.getString("id"));
            evento.setNombre(object.getString("title"));
            evento.setFechaInicio(object.getString("startDate"));
            evento.setFechaFin(object.getString("endDate"));
            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaEntradaInicio = formatoEntrada.parse(evento
                    .getFechaInicio());
            Date fechaEntradaFin = formatoEntrada.parse(evento.getFechaFin());
            SimpleDateFormat formatoSalida = new SimpleDateFormat("dd-MM-yyyy");
            String horaInicioCompleta = object.getString("startHour");
            String horaInicioCorta = horaInicioCompleta.substring(0,
                    (horaInicioCompleta.length() - 3));
            String horaFinCompleta = object.getString("endHour");
            String horaFinCorta = horaFinCompleta.substring(0,
                    (horaFinCompleta.length() - 3));
            evento.setDescripcion("Fecha inicio: "
                    + formatoSalida.format(fechaEntradaInicio) + " a las "
                    + horaInicioCorta + "\nFecha fin: "
                    + formatoSalida.format(fechaEntradaFin) + " a las "
                    + horaFinCorta);
            eventos.add(evento);
            Log.d("evento", evento.toString());
        }
        return eventos;
    }

    /**
     * Same steps as getEventosBiblio1 against the bibliobus2 calendar. The resulting events
     * likewise carry no coordinates or extended description.
     */
    public static ArrayList<Evento> getEventosBiblio2() throws Exception {
        ArrayList<Evento> eventos = new ArrayList<>();
        URL urlObject = url(urlGetEventosBus2);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("respuesta", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Evento evento = new Evento();
            evento.setId(object.getString("id"));
            evento.setNombre(object.getString("title"));
            evento.setFechaInicio(object.getString("startDate"));
            evento.setFechaFin(object.getString("endDate"));
            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaEntradaInicio = formatoEntrada.parse(evento
                    .getFechaInicio());
            Date fechaEntradaFin = formatoEntrada.parse(evento.getFechaFin());
            SimpleDateFormat formatoSalida = new SimpleDateFormat("dd-MM-yyyy");
            String horaInicioCompleta = object.getString("startHour");
            String horaInicioCorta = horaInicioCompleta.substring(0,
                    (horaInicioCompleta.length() - 3));
            String horaFinCompleta = object.getString("endHour");
            String horaFinCorta = horaFinCompleta.substring(0,
                    (horaFinCompleta.length() - 3));
            evento.setDescripcion("Fecha inicio: "
                    + formatoSalida.format(fechaEntradaInicio) + " a las "
                    + horaInicioCorta + "\nFecha fin: "
                    + formatoSalida.format(fechaEntradaFin) + " a las "
                    + horaFinCorta);
            eventos.add(evento);
            Log.d("evento", evento.toString());
        }
        return eventos;
    }

    /**
     * Same steps as getEventosBiblio1 against the bibliobus3 calendar, producing events without
     * coordinates or extended description.
     */
    public static ArrayList<Evento> getEventosBiblio3() throws Exception {
        ArrayList<Evento> eventos = new ArrayList<>();
        URL urlObject = url(urlGetEventosBus3);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("respuesta", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Evento evento = new Evento();
            evento.setId(object.getString("id"));
            evento.setNombre(object.getString("title"));
            evento.setFechaInicio(object.getString("startDate"));
            evento.setFechaFin(object.getString("endDate"));
            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaEntradaInicio = formatoEntrada.parse(evento
                    .getFechaInicio());
            Date fechaEntradaFin = formatoEntrada.parse(evento.getFechaFin());
            SimpleDateFormat formatoSalida = new SimpleDateFormat("dd-MM-yyyy");
            String horaInicioCompleta = object.getString("startHour");
            String horaInicioCorta = horaInicioCompleta.substring(0,
                    (horaInicioCompleta.length() - 3));
            String horaFinCompleta = object.getString("endHour");
            String horaFinCorta = horaFinCompleta.substring(0,
                    (horaFinCompleta.length() - 3));
            evento.setDescripcion("Fecha inicio: "
                    + formatoSalida.format(fechaEntradaInicio) + " a las "
                    + horaInicioCorta + "\nFecha fin: "
                    + formatoSalida.format(fechaEntradaFin) + " a las "
                    + horaFinCorta);
            eventos.add(evento);
            Log.d("evento", evento.toString());
        }
        return eventos;
    }
    /**
     * Same steps as getEventosBiblio1 for one town's calendar. The town text is appended as given,
     * with no URL encoding, so the caller must pass text that is already valid in a path.
     */
    public static ArrayList<Evento> getEventosLocalidad(String localidad) throws Exception {
        ArrayList<Evento> eventos = new ArrayList<>();
        URL urlObject = url(urlGetEventosLocalidad+localidad);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("respuesta", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Evento evento = new Evento();
            evento.setId(object.getString("id"));
            evento.setNombre(object.getString("title"));
            evento.setFechaInicio(object.getString("startDate"));
            evento.setFechaFin(object.getString("endDate"));
            SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaEntradaInicio = formatoEntrada.parse(evento
                    .getFechaInicio());
            Date fechaEntradaFin = formatoEntrada.parse(evento.getFechaFin());
            SimpleDateFormat formatoSalida = new SimpleDateFormat("dd-MM-yyyy");
            String horaInicioCompleta = object.getString("startHour");
            String horaInicioCorta = horaInicioCompleta.substring(0,
                    (horaInicioCompleta.length() - 3));
            String horaFinCompleta = object.getString("endHour");
            String horaFinCorta = horaFinCompleta.substring(0,
                    (horaFinCompleta.length() - 3));
            evento.setDescripcion("Fecha inicio: "
                    + formatoSalida.format(fechaEntradaInicio) + " a las "
                    + horaInicioCorta + "\nFecha fin: "
                    + formatoSalida.format(fechaEntradaFin) + " a las "
                    + horaFinCorta);
            eventos.add(evento);
            Log.d("evento", evento.toString());
        }
        return eventos;
    }
    /**
     * Downloads notices and maps each object's titulo, texto and fecha strings into an Aviso. All
     * three keys must be present, or getString throws and no list is returned.
     */
    public static ArrayList<Aviso> getAvisos() throws Exception {
        ArrayList<Aviso> avisos=new ArrayList<>();
        String respuesta=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetAvisos);
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                respuesta = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        // An empty array gives an empty list; a null body from a failed request throws here.
        JSONArray array=new JSONArray(respuesta);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            Aviso aviso=new Aviso();
            aviso.setTitulo(object.getString("titulo"));
            aviso.setTexto(object.getString("texto"));
            aviso.setFecha(object.getString("fecha"));
            avisos.add(aviso);
        }return avisos;
    }

    /**
     * Fetches the towns with calendar stops and maps each object to a full Localidad. It includes
     * bus, route, stop times and the two coordinates split out of one text field.
     */
    public static ArrayList<Localidad> getLocalidades() throws Exception {
        ArrayList<Localidad> localidades=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetLocalidades);
            conn=(HttpURLConnection)urlObject.openConnection();
            // The header is sent on a GET that has no body. The reply is still read with the
            // platform default charset below.
            conn.setRequestProperty("Content-Type", "application/x-json;charset=UTF-8");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        // Every object must have all the keys read below, with id, bibliobus_id and ruta_id as
        // integers. Otherwise getInt or getString throws and no list is returned.
        JSONArray array=new JSONArray(resultado);
        Log.d("Respuesta: ", resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            Localidad localidad=new Localidad();
            localidad.setId(object.getInt("id"));
            localidad.setNombre(object.getString("nombre"));
            localidad.setBibliobusId(object.getInt("bibliobus_id"));
            localidad.setBibliobus(object.getString("bibliobus"));
            localidad.setRuta(object.getString("ruta"));
            localidad.setRutaId(object.getInt("ruta_id"));
            // coordenadas is one string with latitude and longitude separated by a comma, and it
            // is parsed by position rather than as JSON.
            String coordenadas=object.getString("coordenadas");
            // Latitude is the text before the character that precedes the comma. Example: in 40.95
            // ,-4.12 the comma is at index 6, so characters 0 to 4 give 40.95. With no comma,
            // indexOf returns -1 and substring throws.
            localidad.setLat(Double.parseDouble(coordenadas.substring(0, (coordenadas.indexOf(",") - 1))));
            // Longitude is everything after the comma. parseDouble ignores surrounding whitespace,
            // so a space after the comma does no harm.
            localidad.setLng(Double.parseDouble(coordenadas.substring(coordenadas.indexOf(",") + 1)));
            localidad.setHoraLlegada(object.getString("hora_llegada"));
            localidad.setHoraSalida(object.getString("hora_salida"));
            localidad.setObservaciones(object.getString("observaciones"));
            localidad.setParada(object.getString("parada"));
            localidad.setPeriodicidad(object.getString("periodicidad"));
            localidades.add(localidad);
        }
        return localidades;
    }

    /**
     * Reads the same towns address as getLocalidades but treats the reply as plain text. Brackets,
     * parentheses and quotes are stripped, the listed escapes are rewritten, and the rest is split
     * on commas. Example: ["Uno","Dos"] becomes the list Uno, Dos.
     */
    public static ArrayList<String> getLocalidadesTexto() throws Exception {
        ArrayList<String> localidades=new ArrayList<>();
        String resultado=null;
        URL urlObject = url(urlGetLocalidades);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        conn.setRequestProperty("Content-Type", "application/x-json;charset=UTF-8");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            resultado = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        // A non-200 reply leaves resultado null, so the string calls below throw instead of
        // returning an empty list.
        Log.d("respuesta: ", resultado);
        // Strip JSON brackets and quotes, and turn escaped accented letters back into characters
        resultado=resultado.replaceAll("[\\[\\]\\(\\)]", "");
        resultado=resultado.replace("\"", "");
        resultado=resultado.replace("\\u00e1", "á");
        resultado=resultado.replace("\\u00e9", "é");
        resultado=resultado.replace("\\u00ed", "í");
        resultado=resultado.replace("\\u00f3", "ó");
        resultado=resultado.replace("\\u00fa", "ú");
        resultado=resultado.replace("\\u00c1", "Á");
        resultado=resultado.replace("\\u00c9", "É");
        resultado=resultado.replace("\\u00cd", "Í");
        resultado=resultado.replace("\\u00d3", "Ó");
        resultado=resultado.replace("\\u00da", "Ú");
        resultado=resultado.replace("\\u00f1", "ñ");
        resultado=resultado.replace("\\u00d1", "Ñ");
        Log.d("respuesta: ", resultado);
        // A name that itself contains a comma becomes two entries. An empty array reply reduces to
        // an empty string, and splitting that gives a list with one empty string.
        String[] str=resultado.split(",");
        for(int i=0; i<str.length; i++){
            localidades.add(str[i]);
        }
        return localidades;
    }

    /**
     * Same text handling as getLocalidadesTexto against the full towns address, except the list
     * starts with an empty string. Index 0 is therefore a blank entry and the names start at index
     * 1.
     */
    public static ArrayList<String> getTodasLocalidadesTexto() throws Exception {
        ArrayList<String> localidades=new ArrayList<>();
        localidades.add("");
        String resultado=null;
        URL urlObject = url(urlGetTodasLocalidades);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        // This header value holds only a charset with no media type, unlike getLocalidadesTexto.
        conn.setRequestProperty("Content-Type", "charset=UTF-8");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            resultado = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        Log.d("respuesta: ", resultado);
        // Strip JSON brackets and quotes, and turn escaped accented letters back into characters
        resultado=resultado.replaceAll("[\\[\\]\\(\\)]", "");
        resultado=resultado.replace("\"", "");
        resultado=resultado.replace("\\u00e1", "á");
        resultado=resultado.replace("\\u00e9", "é");
        resultado=resultado.replace("\\u00ed", "í");
        resultado=resultado.replace("\\u00f3", "ó");
        resultado=resultado.replace("\\u00fa", "ú");
        resultado=resultado.replace("\\u00c1", "Á");
        resultado=resultado.replace("\\u00c9", "É");
        resultado=resultado.replace("\\u00cd", "Í");
        resultado=resultado.replace("\\u00d3", "Ó");
        resultado=resultado.replace("\\u00da", "Ú");
        resultado=resultado.replace("\\u00f1", "ñ");
        resultado=resultado.replace("\\u00d1", "Ñ");
        Log.d("respuesta: ", resultado);
        // For an empty array reply the result is two empty strings: the leading blank plus the
        // single empty piece from split.
        String[] str=resultado.split(",");
        for(int i=0; i<str.length; i++){
            localidades.add(str[i]);
        }
        return localidades;
    }

    /**
     * Fetches towns for the given letter text, appended to the path without encoding. It builds
     * full Localidad objects exactly as getLocalidades does, with the same required keys.
     */
    public static ArrayList<Localidad> getLocalidadesLetra(String letra) throws Exception {
        ArrayList<Localidad> localidades=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetLocalidadesLetra+letra);
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        JSONArray array=new JSONArray(resultado);
        Log.d("Respuesta: ", resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            Localidad localidad=new Localidad();
            localidad.setId(object.getInt("id"));
            localidad.setNombre(object.getString("nombre"));
            localidad.setBibliobusId(object.getInt("bibliobus_id"));
            localidad.setBibliobus(object.getString("bibliobus"));
            localidad.setRuta(object.getString("ruta"));
            localidad.setRutaId(object.getInt("ruta_id"));
            String coordenadas=object.getString("coordenadas");
            // Same positional parse as in getLocalidades: the latitude loses the character before
            // the comma, and the comma must be present.
            localidad.setLat(Double.parseDouble(coordenadas.substring(0, (coordenadas.indexOf(",") - 1))));
            localidad.setLng(Double.parseDouble(coordenadas.substring(coordenadas.indexOf(",") + 1)));
            localidad.setHoraLlegada(object.getString("hora_llegada"));
            localidad.setHoraSalida(object.getString("hora_salida"));
            localidad.setObservaciones(object.getString("observaciones"));
            localidad.setParada(object.getString("parada"));
            localidad.setPeriodicidad(object.getString("periodicidad"));
            localidades.add(localidad);
        }return localidades;
    }

    /**
     * Fetches the latest GPS positions and returns one LatLng per array object, in reply order.
     */
    public static ArrayList<LatLng> getLocalizaciones() throws Exception {
        ArrayList<LatLng> localizaciones = new ArrayList<>();
        URL urlObject = url(urlGetLocalizaciones);
        HttpURLConnection conn = (HttpURLConnection) urlObject
                .openConnection();
        String respuesta = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String linea = "";
            while ((linea = in.readLine()) != null) {
                sb.append(linea);
            }
            respuesta = sb.toString();
        } else {
            Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
        }
        conn.disconnect();
        JSONArray array = new JSONArray(respuesta);
        Log.d("Respuesta: ", respuesta);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String latitud = object.getString("LATITUD");
            String longitud = object.getString("LONGITUD");
            // The server sends decimals with a comma, so it is swapped for a dot before parsing.
            // Example: LATITUD 40,9481 becomes 40.9481.
            double latD = Double.parseDouble(latitud.replace(",", "."));
            double lngD = Double.parseDouble(longitud.replace(",", "."));
            Log.d("LatLng: ", "" + latD + " " + lngD);
            // LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so
            // out-of-range values are adjusted rather than rejected.
            LatLng latLng = new LatLng(latD, lngD);
            localizaciones.add(latLng);
        }
        return localizaciones;
    }

    /**
     * Fetches the towns of one route, with the id text appended to the path, and keeps only id,
     * name and coordinates in a LocalidadCorto.
     */
    public static ArrayList<LocalidadCorto> getLocalidadesIdRuta(String idRuta) throws Exception {
        ArrayList<LocalidadCorto> localidades=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetLocalidadesRutaId+idRuta);
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        JSONArray array=new JSONArray(resultado);
        Log.d("Respuesta: ", resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            LocalidadCorto localidad=new LocalidadCorto();
            localidad.setId(object.getInt("id"));
            localidad.setNombre(object.getString("nombre"));
            String coordenadas=object.getString("coordenadas");
            // Same positional coordinate split as getLocalidades, dropping the character before
            // the comma from the latitude.
            localidad.setLat(Double.parseDouble(coordenadas.substring(0, (coordenadas.indexOf(",") - 1))));
            localidad.setLng(Double.parseDouble(coordenadas.substring(coordenadas.indexOf(",") + 1)));
            localidades.add(localidad);
        }return localidades;
    }

    /**
     * Same as getLocalidadesIdRuta except that the fixed segment /204 is added after the route id;
     * only the address differs.
     */
    public static ArrayList<LocalidadCorto> getLocalidadesIdRutaA(String idRuta) throws Exception {
        ArrayList<LocalidadCorto> localidades=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetLocalidadesRutaId+idRuta+"/204");
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        JSONArray array=new JSONArray(resultado);
        Log.d("Respuesta: ", resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            LocalidadCorto localidad=new LocalidadCorto();
            localidad.setId(object.getInt("id"));
            localidad.setNombre(object.getString("nombre"));
            String coordenadas=object.getString("coordenadas");
            localidad.setLat(Double.parseDouble(coordenadas.substring(0, (coordenadas.indexOf(",") - 1))));
            localidad.setLng(Double.parseDouble(coordenadas.substring(coordenadas.indexOf(",") + 1)));
            localidades.add(localidad);
        }return localidades;
    }

    /**
     * Same as getLocalidadesIdRuta except that the fixed segment /205 is added after the route id;
     * only the address differs.
     */
    public static ArrayList<LocalidadCorto> getLocalidadesIdRutaB(String idRuta) throws Exception {
        ArrayList<LocalidadCorto> localidades=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetLocalidadesRutaId+idRuta+"/205");
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        JSONArray array=new JSONArray(resultado);
        Log.d("Respuesta: ", resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            LocalidadCorto localidad=new LocalidadCorto();
            localidad.setId(object.getInt("id"));
            localidad.setNombre(object.getString("nombre"));
            String coordenadas=object.getString("coordenadas");
            localidad.setLat(Double.parseDouble(coordenadas.substring(0, (coordenadas.indexOf(",") - 1))));
            localidad.setLng(Double.parseDouble(coordenadas.substring(coordenadas.indexOf(",") + 1)));
            localidades.add(localidad);
        }return localidades;
    }

    /**
     * Builds one Fecha for each route date that is today or later. It reads the route list address
     * and splits each route's fechas field on semicolons. A route with three future dates yields
     * three entries, in reply order.
     */
    public static ArrayList<Fecha> getCalendario() throws Exception {
        ArrayList<Fecha> fechas=new ArrayList<>();
        String resultado=null;
        HttpURLConnection conn=null;
        try{
            URL urlObject=url(urlGetRutas);
            conn=(HttpURLConnection)urlObject.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String linea = "";
                while ((linea = in.readLine()) != null) {
                    sb.append(linea);
                }
                resultado = sb.toString();
            }else {
                Log.d("aliot", conn.getResponseMessage() + conn.getResponseCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            conn.disconnect();
        }
        JSONArray array=new JSONArray(resultado);
        for(int i=0; i<array.length(); i++){
            JSONObject object=array.getJSONObject(i);
            // nombre, id and observaciones are read once per route and copied into every Fecha
            // built from that route's dates.
            String nombre=object.getString("nombre");
            int id=object.getInt("id");
            String fechasRuta=object.getString("fechas");
            // split drops trailing empty pieces, but an empty fechas field still yields one empty
            // string. That string fails to parse and throws ParseException for the whole call.
            String[] f=fechasRuta.split(";");
            String observaciones=object.getString("observaciones");
            for(int j=0; j<f.length; j++){
                // The cutoff is the start of today, taken again for each date, so today's stops are
                // kept and the cutoff can move on at midnight during a long loop.
                Date d=new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // Each piece must begin with a year-month-day date. The parser is lenient, so an
                // out-of-range part such as month 13 rolls over to a later date instead of
                // failing.
                Date fechaFormateada=new SimpleDateFormat("yyyy-MM-dd").parse(f[j]);
                // Only keep dates that are not in the past
                if(fechaFormateada.getTime()>=d.getTime()){
                    Fecha fecha=new Fecha();
                    fecha.setNombre(nombre);
                    fecha.setId(id);
                    fecha.setObservaciones(observaciones);
                    // The original text piece is stored, not the parsed Date, so any extra text
                    // after the date in the piece is kept.
                    fecha.setFecha(f[j]);
                    fechas.add(fecha);
                }
            }
        }return fechas;
    }
}
