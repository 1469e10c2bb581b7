/*
 * Shows one event's heading, HTML description and location on an embedded map. onCreate reads the
 * "cabecera", "descripcion", "lat" and "lng" extras, which FragmentActividades supplies, into the
 * text views and latlng. It then asks the map fragment for its map. onMapReady later sets up the
 * map, drops a blue marker at latlng and moves the camera there, so latlng has to be assigned
 * before getMapAsync is called.
 */
package com.torvaren.bibliobussegovia;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DetallesEventoActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Applied to the map in onMapReady.
     */
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    /**
     * Zoom level for the camera animation towards the event, in the map's zoom units.
     */
    private float cameraZoom = 10;
    private SupportMapFragment mapFragment;
    private TextView tvCabecera, tvDesc;
    private LatLng latlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_evento);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtención del mapa
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMapaDetalles);

        tvCabecera = findViewById(R.id.tvDetallesCabecera);
        tvDesc = findViewById(R.id.tvDetallesDescripcion);

        tvCabecera.setText(getIntent().getExtras().getString("cabecera"));

        // The two-argument fromHtml and FROM_HTML_MODE_COMPACT exist from API 24 (N); older
        // devices take the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(getIntent().getExtras().getString("descripcion"), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            tvDesc.setText(Html.fromHtml(getIntent().getExtras().getString("descripcion")));
        }

        // Bundle.getDouble returns 0.0 for a missing key, so an absent extra gives coordinate 0,0
        // rather than an exception.
        latlng = new LatLng(getIntent().getExtras().getDouble("lat"), getIntent().getExtras().getDouble("lng"));

        // The map calls onMapReady back on the main thread once it is ready, by which point latlng
        // is already set.
        mapFragment.getMapAsync(DetallesEventoActivity.this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            googleMap.setMapType(mapType);

            googleMap.getUiSettings().setCompassEnabled(false);

            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        }catch (Exception e){
            e.printStackTrace();
            // When any UI setting throws, the map view is hidden, but the marker and camera steps
            // below still run.
            mapFragment.getView().setVisibility(View.GONE);
        }

        googleMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

        // Guards only the camera move; the camera animates from its current position to latlng at
        // cameraZoom.
        if(latlng != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, cameraZoom));
        }
    }
}
