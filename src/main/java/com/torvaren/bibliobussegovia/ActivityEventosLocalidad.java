/*
 * Shows the events of one locality, named by the "localidad" intent extra, in a list. onCreate
 * reads the extra, binds the list view and starts Hilo. Hilo's onPreExecute shows a progress
 * dialog on the UI thread, and its doInBackground fetches the events into the shared listaEventos
 * field on a background thread. Its onPostExecute then either fills the list through
 * AdaptadorActividades or shows an error toast, and closes the dialog.
 */
package com.torvaren.bibliobussegovia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.bibliobussegovia.adaptadores.AdaptadorActividades;
import com.torvaren.bibliobussegovia.entidades.Evento;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class ActivityEventosLocalidad extends AppCompatActivity {

    /**
     * Set in onCreate before the task starts, then passed to the background fetch.
     */
    private String localidad;
    /**
     * Written on the background thread and read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    private ArrayList<Evento> listaEventos;
    private ListView lvActividades;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos_localidad);

        localidad = getIntent().getExtras().getString("localidad");

        lvActividades = findViewById(R.id.lvActividades);

        // Must come after the list view lookup, because onPostExecute sets the adapter on
        // lvActividades.
        new Hilo().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to this activity, so it goes with it.
        dialog.dismiss();
    }

    private class Hilo extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Set by doInBackground when the fetch throws; onPostExecute reads it to choose between
         * toast and adapter.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try{
                listaEventos = Manejador.getEventosLocalidad(localidad);

            }catch (Exception e){
                error = true;
                e.printStackTrace();
            }

            // The return value is unused; the outcome travels through error and listaEventos
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (error){
                Toast.makeText(ActivityEventosLocalidad.this, "Error al obtener los datos", Toast.LENGTH_LONG ).show();
            } else {
                AdaptadorActividades miAdapter = new AdaptadorActividades(ActivityEventosLocalidad.this, R.layout.fila_actividad, listaEventos);
                lvActividades.setAdapter(miAdapter);
            }

            // Reached on both branches, so the dialog opened in onPreExecute is closed whether or
            // not the load failed.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(ActivityEventosLocalidad.this, "", "Cargando datos...", true);
        }
    }
}
