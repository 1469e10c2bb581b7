/*
 * Fetches notices from Manejador.getAvisos and shows them in a list inside a fragment.
 * onCreateView inflates fragmento_avisos, binds lvAvisos and starts Hilo. Hilo opens a progress
 * dialog, loads the list into listaAvisos on a background thread, and on the UI thread either sets
 * an AdaptadorAvisos with the fila_avisos row layout or shows an error toast. It closes the dialog
 * in both cases.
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

import com.torvaren.bibliobussegovia.adaptadores.AdaptadorAvisos;
import com.torvaren.bibliobussegovia.entidades.Aviso;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class FragmentAvisos extends Fragment {

    private ListView lvAvisos;
    /**
     * Written on the background thread and read only in onPostExecute.
     */
    private ArrayList<Aviso> listaAvisos;
    private ProgressDialog dialog;
    /**
     * Gives Hilo the Context for the dialog, toast and adapter.
     */
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragmento_avisos, container, false);

        lvAvisos = layout.findViewById(R.id.lvAvisos);
        // Comes after the lvAvisos lookup, which onPostExecute uses.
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
         * Set in doInBackground when getAvisos throws.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try{
                listaAvisos = Manejador.getAvisos();

            }catch (Exception e){
                // Here the exception is not printed; only this flag records the failure.
                error = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (error){
                Toast.makeText(layout.getContext(), "Error al obtener los datos", Toast.LENGTH_LONG ).show();
            } else {
                AdaptadorAvisos miAdapter = new AdaptadorAvisos(layout.getContext(), R.layout.fila_avisos, listaAvisos);
                lvAvisos.setAdapter(miAdapter);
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
