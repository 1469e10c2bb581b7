/*
 * Lists the localities returned by Manejador.getLocalidadesTexto and opens
 * ActivityEventosLocalidad for the one tapped. The fetch runs on a background thread in the Hilo
 * task, started from onCreateView, while a modal progress dialog covers the screen. The result
 * goes into the shared listaLocalidades field, which onPostExecute and the item listener then read
 * on the main thread. The dialog field is set in onPreExecute and dismissed both when loading ends
 * and when the view is destroyed.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class FragmentLocalidades extends Fragment{

    private View layout;
    private ListView lvLocalidades;
    private ArrayList<String> listaLocalidades;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragmento_localidades, container, false);

        lvLocalidades = layout.findViewById(R.id.lvLocalidades);

        // execute runs onPreExecute at once on the main thread, so the dialog exists before
        // onCreateView returns.
        new Hilo().execute();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this view's activity, so it goes with the view.
        dialog.dismiss();
    }

    private class Hilo extends AsyncTask<Integer, Integer, Integer>{

        /**
         * Set only in the background step and read in onPostExecute; AsyncTask runs the latter
         * after the former finishes, so the value is seen.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                listaLocalidades = Manejador.getLocalidadesTexto();
            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(layout.getContext(), "", "Cargando datos...", true);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if(error){
                Toast.makeText(layout.getContext(), "Error al obtener los datos", Toast.LENGTH_LONG).show();
            }else{
                // An empty list gives an empty ListView with no message; only an exception counts
                // as an error.
                ArrayAdapter arrayAdapter= new ArrayAdapter<String>(layout.getContext(), android.R.layout.simple_list_item_1, listaLocalidades);

                lvLocalidades.setAdapter(arrayAdapter);

                lvLocalidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(layout.getContext(), ActivityEventosLocalidad.class);
                        // The tapped position indexes the same list the adapter shows, so it
                        // passes that locality's text under the key "localidad".
                        intent.putExtra("localidad", listaLocalidades.get(position));
                        startActivity(intent);
                    }
                });
            }
            dialog.dismiss();
        }


    }



}
