/*
 * Shows the mobile libraries' locations on a Google map. In onCreate a background task (Hilo)
 * loads the coordinates through Manejador.getLocalizaciones while a progress dialog is shown. Only
 * when loading succeeds does it ask the map fragment for the map, so onMapReady always runs after
 * listaLatlng has been filled. onMapReady then sets up the map controls, adds one coloured marker
 * per location and moves the camera.
 */
package com.torvaren.bibliobussegovia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback{

    /**
     * Filled by the background task and read in onMapReady; the list index decides each marker's
     * colour and number.
     */
    private ArrayList<LatLng> listaLatlng;
    private SupportMapFragment mapFragment;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * Zoom level used when the camera moves to the last marker.
     */
    private float cameraZoom = 10.0f;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentMapa);

        Hilo hilo = new Hilo();
        hilo.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to this activity, so it goes with it.
        dialog.dismiss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If configuring the map throws, the map view is hidden, but the loop below still adds
        // markers.
        try{
            googleMap.setMapType(mapType);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
            //si falla algo quitamos la vista del mapa
            mapFragment.getView().setVisibility(View.GONE);
        }

        LatLng camara = null;
        // Index 0 gets a blue marker, index 1 red, and every later one yellow; titles count from
        // 1, so index 0 is "Bibliobús 1".
        for(int i = 0; i < listaLatlng.size(); i++){
            if(i == 0){
                camara = listaLatlng.get(i);
                googleMap.addMarker(new MarkerOptions().position(camara).title("Bibliobús " + (i + 1)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            }else if(i == 1){
                camara = listaLatlng.get(i);
                googleMap.addMarker(new MarkerOptions().position(camara).title("Bibliobús " + (i + 1)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }else{
                camara = listaLatlng.get(i);
                googleMap.addMarker(new MarkerOptions().position(camara).title("Bibliobús " + (i + 1)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            }
        }
        // The camera ends on the last location in the list, at cameraZoom; an empty list leaves
        // camara null and the camera does not move.
        if(camara != null){
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(camara, cameraZoom));
        }
    }

    /**
     * onPreExecute shows the progress dialog, doInBackground loads the locations off the main
     * thread, and onPostExecute either shows an error toast or requests the map, then closes the
     * dialog in both cases.
     */
    private class Hilo extends AsyncTask<Integer, Integer, Integer>{

        /**
         * Set in doInBackground when loading throws and read in onPostExecute to choose between
         * the toast and the map request.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                listaLatlng = Manejador.getLocalizaciones();
            }catch (Exception e){
                error = true;
                e.printStackTrace();
            }
            // The result is not used; success or failure is reported only through error.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if(error){
                Toast.makeText(MapActivity.this, "Error al obtener los datos", Toast.LENGTH_LONG).show();
            }else{
                mapFragment.getMapAsync(MapActivity.this);
            }
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate dialog is stored in the activity field so onPostExecute and
            // onDestroy can close it.
            dialog = ProgressDialog.show(MapActivity.this, "", "Cargando datos...", true);
        }
    }

}
