/*
 * Drives the app's screens end to end against the local test server. The screen tests open
 * MainActivity and click through to a screen. They let the queued work finish with idle(), then
 * check the rows, toasts, maps or sent profiles that result. Expected values come from the shared
 * datos collections. Several tests then remove one collection so that its service path fails and
 * the screen's error handling can be checked. Maps are read back through the stub GoogleMap, which
 * records the markers and camera the app set. The last test calls Manejador directly to check how
 * service JSON becomes routes, dates and towns.
 */
package com.torvaren.bibliobussegovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torvaren.bibliobussegovia.entidades.Fecha;
import com.torvaren.bibliobussegovia.entidades.Localidad;
import com.torvaren.bibliobussegovia.entidades.LocalidadCorto;
import com.torvaren.bibliobussegovia.entidades.Ruta;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class ServiciosTest extends PruebaApp {

    /**
     * Checks one list row against the first event in datos, as every event screen shows it. The
     * date is split across four views, and 12-01-2027 falls on a Tuesday, hence the day name.
     */
    private static void comprobarEventoAbades(View fila) {
        assertEquals("Parada en Abades", texto(fila, R.id.tvNombreRuta));
        assertEquals("Fecha inicio: 12-01-2027 a las 10:00\nFecha fin: 12-01-2027 a las 12:30", texto(fila, R.id.tvObservaciones));
        assertEquals("12", texto(fila, R.id.tvDia));
        assertEquals("JAN", texto(fila, R.id.tvMes));
        assertEquals("2027", texto(fila, R.id.tvAno));
        assertEquals("Tuesday", texto(fila, R.id.tvDiaSemana));
    }

    private static GoogleMap mapa(AppCompatActivity activity, int id) {
        // A one-element array lets the lambda hand the map out. This only works because the stub
        // getMapAsync calls back before returning; with a later callback this would return null.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> mapa[0] = m);
        return mapa[0];
    }

    /**
     * The notice's HTML body is not shown as text: it must reach the WebView through
     * loadDataWithBaseURL unchanged.
     */
    @Test
    public void avisosYErrorDelServicio() {
        MainActivity a = abrir(null);
        a.findViewById(R.id.btnMainAvisos).performClick();
        idle();
        View aviso = fila(a.findViewById(R.id.lvAvisos), 0);
        assertEquals("Cambio de horario", texto(aviso, R.id.tvFilaAvisoNombre));
        assertEquals("2026-12-01", texto(aviso, R.id.tvFilaAvisoFecha));
        assertEquals("<p>Llega a las <b>10:30</b></p>", shadowOf((WebView) aviso.findViewById(R.id.wvFilaAviso)).getLastLoadDataWithBaseURL().data);

        // With the avisos collection gone, the service path fails. The screen must show the error
        // toast and leave the list without any adapter.
        datos.remove("avisos");
        a.cambiarFragmento(new FragmentAvisos(), "noini");
        idle();
        assertEquals("Error al obtener los datos", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) a.findViewById(R.id.lvAvisos)).getAdapter());
    }

    /**
     * The same event is moved to bus 1, 2 and 3 in turn, so only the screen for that bus gets it
     * from the bus-filtered service. Index bus - 1 picks that bus's screen.
     */
    @Test
    public void calendarioDeCadaAutobus() throws Exception {
        MainActivity a = abrir(null);
        androidx.fragment.app.Fragment[] pantallas = {new FragmentActividadesBiblio1(), new FragmentActividadesBiblio2(), new FragmentActividadesBiblio3()};
        for (int bus = 1; bus <= 3; bus++) {
            datos.getJSONArray("eventos").getJSONObject(0).put("bibliobus", bus);
            a.cambiarFragmento(pantallas[bus - 1], "noini");
            idle();
            comprobarEventoAbades(fila(a.findViewById(R.id.lvActividades), 0));
        }
    }

    @Test
    public void localidadesYSusEventos() {
        MainActivity a = abrir(null);
        a.findViewById(R.id.btnMainLocalidades).performClick();
        idle();
        ListView lista = a.findViewById(R.id.lvLocalidades);
        assertEquals(2, lista.getCount());
        assertEquals("Cuéllar", lista.getItemAtPosition(1));
        // Position 1 is the second town, so the Intent must carry "Cuéllar" as its localidad
        // extra.
        lista.performItemClick(null, 1, 1);
        Intent intent = siguiente();
        assertEquals("Cuéllar", intent.getStringExtra("localidad"));

        // The detail activity is built from the captured Intent, so it only sees what the list put
        // in the extras. Only the one event whose location is Cuéllar must come back.
        ActivityEventosLocalidad eventos = Robolectric.buildActivity(ActivityEventosLocalidad.class, intent).setup().get();
        idle();
        ListView actividades = eventos.findViewById(R.id.lvActividades);
        assertEquals(1, actividades.getCount());
        assertEquals("Cuentos en Cuéllar", texto(fila(actividades, 0), R.id.tvNombreRuta));

        // Turned while the towns load: the loading dialog goes with the screen it was shown on.
        List<Runnable> tareas = new ArrayList<>();
        // Background tasks are queued instead of run, so the town load stays pending while the
        // dialog is up and the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(tareas::add);
        ActivityController<MainActivity> girada = Robolectric.buildActivity(MainActivity.class).setup();
        girada.get().findViewById(R.id.btnMainLocalidades).performClick();
        idle();
        Dialog cargando = ShadowDialog.getLatestDialog();
        assertTrue(cargando.isShowing());
        girada.recreate();
        // The dialog belonged to the destroyed instance, so recreating must have dismissed it
        // rather than left it showing.
        assertFalse(cargando.isShowing());
        // Running the held tasks now delivers the town list after the rotation. The count is read
        // from the new instance, so the result must reach the recreated screen.
        tareas.forEach(Runnable::run);
        idle();
        assertEquals(2, ((ListView) girada.get().findViewById(R.id.lvLocalidades)).getCount());
    }

    @Test
    public void actividadesAbrenSuDetalleConMapa() {
        MainActivity a = abrir(null);
        a.cambiarFragmento(new FragmentActividades(), "noini");
        idle();
        ListView lista = a.findViewById(R.id.lvActividades);
        comprobarEventoAbades(fila(lista, 0));
        lista.performItemClick(null, 0, 0);

        DetallesEventoActivity detalle = Robolectric.buildActivity(DetallesEventoActivity.class, siguiente()).setup().get();
        idle();
        assertEquals("Fecha inicio: 12-01-2027 a las 10:00\nFecha fin: 12-01-2027 a las 12:30", texto(detalle.getWindow().getDecorView(), R.id.tvDetallesCabecera));
        // trim() allows for whitespace around the description that the detail screen may add.
        assertEquals("Libros nuevos", texto(detalle.getWindow().getDecorView(), R.id.tvDetallesDescripcion).trim());
        GoogleMap mapa = mapa(detalle, R.id.fragmentMapaDetalles);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
        // getMarkers exists only on the stub map; it lists markers in the order addMarker got
        // them.
        MarkerOptions marcador = mapa.getMarkers().get(0);
        assertEquals(1, mapa.getMarkers().size());
        assertEquals(40.9, marcador.getPosition().latitude, 1e-9);
        assertEquals(-4.2, marcador.getPosition().longitude, 1e-9);
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, marcador.getIcon().getHue(), 0);
        assertEquals(10, mapa.getCameraPosition().zoom, 0);
        // The camera target must be the marker's own position, so the map centres on the event at
        // zoom 10.
        assertEquals(marcador.getPosition(), mapa.getCameraPosition().target);

        // The up arrow: handled, and it goes up to MainActivity (the platform does the rest).
        assertTrue(detalle.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), detalle.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void mapaDeLosAutobusesYErrorDelServicio() {
        MainActivity a = abrir(null);
        a.findViewById(R.id.btnMainGeolocalizacion).performClick();
        Intent intent = siguiente();
        MapActivity mapaActivity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        // The service sends coordinates as text with a decimal comma, for example "40,94". The app
        // must read that as 40.94 for these positions to match.
        List<MarkerOptions> marcadores = mapa(mapaActivity, R.id.fragmentMapa).getMarkers();
        float[] colores = {BitmapDescriptorFactory.HUE_BLUE, BitmapDescriptorFactory.HUE_RED, BitmapDescriptorFactory.HUE_YELLOW};
        double[][] posiciones = {{40.94, -4.1}, {41.2, -3.5}, {41.5, -3.9}};
        assertEquals(3, marcadores.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("Bibliobús " + (i + 1), marcadores.get(i).getTitle());
            assertEquals(colores[i], marcadores.get(i).getIcon().getHue(), 0);
            assertEquals(posiciones[i][0], marcadores.get(i).getPosition().latitude, 1e-9);
            assertEquals(posiciones[i][1], marcadores.get(i).getPosition().longitude, 1e-9);
        }
        GoogleMap mapa = mapa(mapaActivity, R.id.fragmentMapa);
        // The stub keeps only the last animateCamera call, so this shows the camera ended on the
        // third bus.
        assertEquals(marcadores.get(2).getPosition(), mapa.getCameraPosition().target);
        assertEquals(10, mapa.getCameraPosition().zoom, 0);

        datos.remove("gps");
        // A new activity gets a new map fragment and so a fresh, empty stub map. No markers means
        // none were added after the failed gps call.
        mapaActivity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        assertEquals("Error al obtener los datos", ShadowToast.getTextOfLatestToast());
        assertTrue(mapa(mapaActivity, R.id.fragmentMapa).getMarkers().isEmpty());
    }

    /**
     * The address is a parameter so one test can try the form with it empty and then filled.
     */
    private static void rellenar(MainActivity a, String direccion) {
        ((EditText) a.findViewById(R.id.edPerfilNombre)).setText("Ana Gil");
        ((EditText) a.findViewById(R.id.edPerfilTelefono)).setText("600111222");
        ((EditText) a.findViewById(R.id.edPerfilEmail)).setText("ana@correo.example");
        ((EditText) a.findViewById(R.id.edPerfilDireccion)).setText(direccion);
    }

    @Test
    public void perfilSeEnviaConTodosSusCampos() throws Exception {
        MainActivity a = abrir(null);
        a.findViewById(R.id.btnMainMiPerfil).performClick();
        idle();
        Spinner localidades = a.findViewById(R.id.spPerfilLocalidad);
        // The spinner holds a blank first entry and then the three towns from the service, so 1 +
        // 3 = 4 entries.
        assertEquals(4, localidades.getCount());
        assertEquals("", localidades.getItemAtPosition(0));
        assertEquals("Ávila de abajo", localidades.getItemAtPosition(1));

        // First with an empty address, then with an address but privacy unticked. Both must be
        // refused before anything is sent, as the zero count below confirms.
        rellenar(a, "");
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        assertEquals("Por favor, escriba sus datos y acepte la política de privacidad", ShadowToast.getTextOfLatestToast());
        rellenar(a, "Calle Real 1");
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        assertEquals("Por favor, escriba sus datos y acepte la política de privacidad", ShadowToast.getTextOfLatestToast());
        assertEquals(0, servidor.getPerfiles().length());

        ((CheckBox) a.findViewById(R.id.cbPoliticaDePrivacidad)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cbNovelaNegra)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rbHijosSi)).setChecked(true);
        // Index 3 is the third town after the blank entry, which is Sepúlveda in datos.
        localidades.setSelection(3);
        ((Spinner) a.findViewById(R.id.spPerfilIdioma)).setSelection(1);
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        idle();
        assertEquals("Datos insertados con éxito", ShadowToast.getTextOfLatestToast());
        JSONObject perfil = servidor.getPerfiles().getJSONObject(0);
        // The server turns every form field into a key, so 47 means the app sends exactly that
        // many fields.
        assertEquals(47, perfil.length());
        assertEquals("Ana Gil", perfil.getString("nombre"));
        assertEquals("Calle Real 1", perfil.getString("direccion"));
        assertEquals("Sepúlveda", perfil.getString("localidad"));
        assertEquals("Inglés", perfil.getString("idioma"));
        // sexo and biblioteca2 were never touched, so these are the form's default choices.
        assertEquals("Mujer", perfil.getString("sexo"));
        assertEquals("Bibliobús", perfil.getString("biblioteca2"));
        // Checkboxes and radio choices go out as "1" or "0" strings; unticked arte still appears
        // as "0".
        assertEquals("1", perfil.getString("novelanegra"));
        assertEquals("0", perfil.getString("arte"));
        assertEquals("1", perfil.getString("hijos"));
        assertEquals("0", perfil.getString("recibirinfo"));
        assertEquals("1", perfil.getString("politica"));
        // A successful send moves to the towns screen, and back then returns to the start screen.
        assertTrue(actual(a) instanceof FragmentLocalidades);
        a.onBackPressed();
        idle();
        assertTrue(actual(a) instanceof FragmentInicial);

        a.findViewById(R.id.btnMainMiPerfil).performClick();
        idle();
        rellenar(a, "Calle Real 1");
        ((CheckBox) a.findViewById(R.id.cbPoliticaDePrivacidad)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cbArte)).setChecked(true);
        String direccion = System.getProperty("bibliobus.servidor");
        System.setProperty("bibliobus.servidor", "http://127.0.0.1:1");
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        idle();
        assertEquals("Error al mandar los datos", ShadowToast.getTextOfLatestToast());
        // On a failed send the form stays open with its entries, so it can be sent again.
        assertTrue(actual(a) instanceof FragmentPerfil);
        // Unticked before sending again: the box is sent as 0.
        ((CheckBox) a.findViewById(R.id.cbArte)).setChecked(false);
        System.setProperty("bibliobus.servidor", direccion);
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        idle();
        // The second stored profile has arte "0". The box is therefore read at send time, not kept
        // from the failed attempt.
        assertEquals("0", servidor.getPerfiles().getJSONObject(1).getString("arte"));

        // Left for another screen while the profile is on its way.
        a.onBackPressed();
        idle();
        a.findViewById(R.id.btnMainMiPerfil).performClick();
        idle();
        rellenar(a, "Calle Real 1");
        ((CheckBox) a.findViewById(R.id.cbPoliticaDePrivacidad)).setChecked(true);
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        // Executing the switch before idle() means the reply arrives after the profile screen has
        // gone.
        a.cambiarFragmento(new FragmentContacto(), "noini");
        a.getSupportFragmentManager().executePendingTransactions();
        idle();
        // The profile still reached the server, and the success step did not pull the app off the
        // contact screen.
        assertEquals(3, servidor.getPerfiles().length());
        assertTrue(actual(a) instanceof FragmentContacto);

        // With no towns to choose from, the form asks for its data again.
        datos.remove("localidades");
        a.cambiarFragmento(new FragmentPerfil(), "noini");
        idle();
        assertEquals("Error al obtener los datos", ShadowToast.getTextOfLatestToast());
        rellenar(a, "Calle Real 1");
        ((CheckBox) a.findViewById(R.id.cbPoliticaDePrivacidad)).setChecked(true);
        // The town list failed to load, so the form lacks a town. It must refuse to send even with
        // the other fields filled; the profile count stays at 3.
        a.findViewById(R.id.btnPerfilGuardar).performClick();
        idle();
        assertEquals("Por favor, escriba sus datos y acepte la política de privacidad", ShadowToast.getTextOfLatestToast());
        assertEquals(3, servidor.getPerfiles().length());
    }

    @Test
    public void rutasYLocalidadesDelServicio() throws Exception {
        // Manejador is called directly here, with no screen involved.
        ArrayList<Ruta> rutas = Manejador.getRutas();
        assertEquals(2, rutas.size());
        assertEquals("Ruta 1", rutas.get(0).getNombre());
        assertEquals("Pueblos del <b>oeste</b>", rutas.get(0).getObservaciones());
        assertEquals("2098-02-01", rutas.get(1).getFechas());
        // The single-route path answers with "title" instead of "nombre", so this checks that
        // getRuta reads the name from title.
        Ruta ruta = Manejador.getRuta(2);
        assertEquals(2, ruta.getId());
        assertEquals("Ruta 2", ruta.getNombre());

        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Route 1 gets a past date, today and a future date. Route 2 keeps its own date,
        // 2098-02-01.
        datos.getJSONArray("rutas").getJSONObject(0).put("fechas", "2020-01-01;" + hoy + ";2099-05-03");
        ArrayList<Fecha> fechas = Manejador.getCalendario();
        // Three dates remain: 2020-01-01 is dropped, and today is kept. The results follow route
        // order rather than date order, so 2099-05-03 comes before route 2's 2098-02-01.
        assertEquals(3, fechas.size());
        assertEquals(hoy, fechas.get(0).getFecha());
        assertEquals("2099-05-03", fechas.get(1).getFecha());
        assertEquals("Ruta 1", fechas.get(0).getNombre());
        assertEquals(2, fechas.get(2).getId());
        assertEquals("Nordeste", fechas.get(2).getObservaciones());

        // The calendar towns path reads localidadesCalendario, so pointing it at the towns array
        // makes getLocalidades return the same three towns.
        datos.put("localidadesCalendario", datos.getJSONArray("localidades"));
        ArrayList<Localidad> localidades = Manejador.getLocalidades();
        assertEquals(3, localidades.size());
        Localidad avila = localidades.get(0);
        assertEquals("Ávila de abajo", avila.getNombre());
        assertEquals(40.91, avila.getLat(), 1e-9);
        assertEquals(-4.26, avila.getLng(), 1e-9);
        assertEquals(204, avila.getBibliobusId());
        assertEquals("Junto a la iglesia", avila.getObservaciones());
        // The server matches the letter against the start of each name, ignoring case, and only
        // Sepúlveda starts with S.
        assertEquals("Sepúlveda", Manejador.getLocalidadesLetra("S").get(0).getNombre());
        assertEquals(1, Manejador.getLocalidadesLetra("S").size());

        ArrayList<LocalidadCorto> deRuta = Manejador.getLocalidadesIdRuta("1");
        assertEquals(2, deRuta.size());
        // Route towns carry their position in a coordenadas field, which Manejador must split into
        // these two numbers.
        assertEquals(41.28, deRuta.get(1).getLat(), 1e-9);
        assertEquals(-3.47, deRuta.get(1).getLng(), 1e-9);
        // The A and B variants each return one of route 1's two towns: Ávila de abajo and Riaza.
        assertEquals("Ávila de abajo", Manejador.getLocalidadesIdRutaA("1").get(0).getNombre());
        assertEquals(1, Manejador.getLocalidadesIdRutaA("1").size());
        assertEquals("Riaza", Manejador.getLocalidadesIdRutaB("1").get(0).getNombre());
        assertEquals(1, Manejador.getLocalidadesIdRutaB("1").size());
    }
}
