/*
 * Loads the events from Manejador.getEventosBiblio1 and shows them in a list inside a fragment.
 * onCreateView inflates fragmento_actividades, keeps its list view and starts Hilo. Hilo shows a
 * progress dialog in onPreExecute and fetches into listaEventos in doInBackground on a background
 * thread. In onPostExecute, on the UI thread, it either binds an AdaptadorActividades or shows an
 * error toast, then closes the dialog. Rows here have no click handling.
 */
package com.torvaren.bibliobussegovia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.adaptadores.AdaptadorActividades;
import com.torvaren.bibliobussegovia.entidades.Evento;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class FragmentActividadesBiblio1 extends Fragment {

    /**
     * Source of the Context for the dialog, toast and adapter.
     */
    private View layout;
    private ProgressDialog dialog;
    private ArrayList<Evento> listaEventos;
    private ListView lvActividades;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragmento_actividades, container, false);

        lvActividades = layout.findViewById(R.id.lvActividades);

        // Runs only after layout and lvActividades are assigned, which Hilo's callbacks use.
        new Hilo().execute();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this view's activity, so it goes with the view.
        dialog.dismiss();
    }

    private class Hilo extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Set when getEventosBiblio1 throws; it decides between toast and adapter.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try{
                listaEventos = Manejador.getEventosBiblio1();

            }catch (Exception e){
                error = true;
                e.printStackTrace();
            }

            // The result is unused; the outcome is carried by error and listaEventos.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (error){
                Toast.makeText(layout.getContext(), "Error al obtener los datos", Toast.LENGTH_LONG ).show();
            } else {
                AdaptadorActividades miAdapter = new AdaptadorActividades(layout.getContext(), R.layout.fila_actividad, listaEventos);
                lvActividades.setAdapter(miAdapter);
            }

            // Closed whatever the outcome, after the list or toast is shown.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(layout.getContext(), "", "Cargando datos...", true);
        }
    }
}
