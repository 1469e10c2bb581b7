package com.torvaren.bibliobussegovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import servidor.ServidorServicios;

/**
 * Starts the services' replacement with the tests' own data for each test and points Manejador at
 * it. AsyncTasks run their background step at once, so a screen's data is there after idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    /**
     * The JSON uses single quotes, which org.json's parser accepts. Route 1 has one past and one
     * future date ("2020-01-01;2099-05-03"). Several texts carry HTML tags, and coordinates come
     * as one "lat ,lng" string.
     */
    static final String DATOS = "{"
            + "'eventos':["
            + "{'id':'1','title':'Parada en Abades','startDate':'2027-01-12','endDate':'2027-01-12','startHour':'10:00:00','endHour':'12:30:00',"
            + "'latitud':40.9,'longitud':-4.2,'description':'Libros <b>nuevos</b>','bibliobus':1,'localidad':'Abades'},"
            + "{'id':'2','title':'Cuentos en Cuéllar','startDate':'2027-03-05','endDate':'2027-03-05','startHour':'17:00:00','endHour':'18:00:00',"
            + "'latitud':41.28,'longitud':-3.48,'description':'Para <i>todos</i>','bibliobus':2,'localidad':'Cuéllar'}],"
            + "'localidadesCalendario':['Abades','Cuéllar'],"
            + "'localidades':["
            + "{'id':1,'nombre':'Ávila de abajo','bibliobus_id':204,'bibliobus':'Bibliobús 1','ruta':'Ruta 1','ruta_id':1,'coordenadas':'40.91 ,-4.26',"
            + "'hora_llegada':'10:00','hora_salida':'12:30','observaciones':'Junto a la iglesia','parada':'Plaza','periodicidad':'Quincenal'},"
            + "{'id':2,'nombre':'Riaza','bibliobus_id':205,'bibliobus':'Bibliobús 2','ruta':'Ruta 1','ruta_id':1,'coordenadas':'41.28 ,-3.47',"
            + "'hora_llegada':'09:30','hora_salida':'11:00','observaciones':'','parada':'Plaza Mayor','periodicidad':'Semanal'},"
            + "{'id':3,'nombre':'Sepúlveda','bibliobus_id':204,'bibliobus':'Bibliobús 1','ruta':'Ruta 2','ruta_id':2,'coordenadas':'41.29 ,-3.74',"
            + "'hora_llegada':'12:00','hora_salida':'13:00','observaciones':'','parada':'Calle Real','periodicidad':'Mensual'}],"
            + "'gps':[{'latitud':40.94,'longitud':-4.1},{'latitud':41.2,'longitud':-3.5},{'latitud':41.5,'longitud':-3.9}],"
            + "'avisos':[{'titulo':'Cambio de horario','fecha':'2026-12-01','texto':'Llega a las <b>10:30</b>'}],"
            + "'rutas':[{'id':1,'nombre':'Ruta 1','observaciones':'Pueblos del <b>oeste</b>','fechas':'2020-01-01;2099-05-03'},"
            + "{'id':2,'nombre':'Ruta 2','observaciones':'Nordeste','fechas':'2098-02-01'}]}";

    protected JSONObject datos;
    protected ServidorServicios servidor;

    @Before
    public void arrancarServidor() throws Exception {
        // Background steps then run synchronously on the calling thread, so only the results
        // posted to the main looper are left for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The data is parsed anew for each test, so changes a test makes through the protected
        // datos field do not carry over.
        datos = new JSONObject(DATOS);
        servidor = new ServidorServicios(datos);
        // The property must be set before any activity is built, because the activity's first
        // requests read it during setup.
        System.setProperty("bibliobus.servidor", servidor.arrancar());
    }

    @After
    public void pararServidor() {
        servidor.parar();
        // Clearing the property means no later code finds the address of a server that has already
        // stopped.
        System.clearProperty("bibliobus.servidor");
    }

    static MainActivity abrir(Intent intent) {
        // A null intent gives the default launch. setup() runs the lifecycle up to a visible
        // activity, and idle() then lets the posted fragment work and the loaded data arrive.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a second of frames, drawing the screen each time, which is what moves a drawer's slide. */
    static void animar(Activity activity) {
        // A 1×1 canvas keeps each draw cheap. There are 60 steps of 16 ms, about 960 ms of
        // simulated time, which is enough for a drawer to finish sliding.
        Canvas lienzo = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(lienzo);
        }
    }

    static Fragment actual(MainActivity activity) {
        // The current screen is whatever fragment sits in the mainLayout container, and null if
        // none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    static View fila(ListView lista, int posicion) {
        // A fresh row is built from the adapter instead of reading the list's children, so rows
        // work even when the list has not laid them out. A list with no adapter throws here.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    static Intent siguiente() {
        // Each call consumes one recorded start, returning the oldest one not yet read, and
        // returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
