/*
 * Lists all events in a fragment and opens DetallesEventoActivity for the one tapped. onCreateView
 * inflates the layout, keeps the list view and starts Hilo. Its onPreExecute shows a progress
 * dialog, and doInBackground fills listaEventos from Manejador.getEventos on a background thread.
 * Back on the UI thread, onPostExecute shows an error toast or binds the adapter and the click
 * listener, then closes the dialog. layout supplies the Context for the dialog, toast, adapter and
 * intent.
 */
package com.torvaren.bibliobussegovia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.adaptadores.AdaptadorActividades;
import com.torvaren.bibliobussegovia.entidades.Evento;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class FragmentActividades extends Fragment {

    /**
     * Kept as a field because Hilo and the click listener both take their Context from it.
     */
    private View layout;
    private ProgressDialog dialog;
    /**
     * Filled on the background thread; read in onPostExecute and again on each row tap.
     */
    private ArrayList<Evento> listaEventos;
    private ListView lvActividades;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragmento_actividades, container, false);

        lvActividades = layout.findViewById(R.id.lvActividades);

        // Started just before the view is returned, after layout and lvActividades are assigned,
        // which the callbacks depend on.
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
         * Set when the fetch throws, so that onPostExecute skips the adapter and the listener.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try{
                listaEventos = Manejador.getEventos();

            }catch (Exception e){
                error = true;
                e.printStackTrace();
            }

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

                // Attached only after a successful load, so a tap always finds listaEventos
                // filled.
                lvActividades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(layout.getContext(), DetallesEventoActivity.class);

                        // position indexes listaEventos directly; this works because the adapter
                        // was built from this same list.
                        Evento evento = listaEventos.get(position);

                        // The short description becomes the detail heading and the extended one
                        // its HTML body; these keys must match the ones DetallesEventoActivity
                        // reads.
                        intent.putExtra("cabecera", evento.getDescripcion());
                        intent.putExtra("descripcion", evento.getDescExtendida());
                        // These become the marker and camera position on the detail map.
                        intent.putExtra("lat", evento.getLat());
                        intent.putExtra("lng", evento.getLng());

                        layout.getContext().startActivity(intent);
                    }
                });
            }

            // Closed on both branches once the result has been handled.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(layout.getContext(), "", "Cargando datos...", true);
        }
    }
}
