/*
 * Shows the home menu: a set of tiles, each wired once when the view is created to a single
 * navigation action. Five tiles replace the current screen with a new fragment through
 * MainActivity.cambiarFragmento, four open web pages through MainActivity.verUrl, two call
 * MainActivity.sacarSeleccionAutobuses with a mode string, and one starts MapActivity. Every
 * action except the map casts the host to MainActivity, so the fragment must live inside that
 * activity. No state is kept beyond the view references.
 */
package com.torvaren.bibliobussegovia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class FragmentInicial extends Fragment {

    /**
     * Kept as a field so inicializarBotones, called after inflation, can find the tiles and the
     * map tile can reach a Context.
     */
    private View layout;
    private LinearLayout llAvisos;
    private LinearLayout llGeolocalizacion;
    private LinearLayout llNovedades;
    private LinearLayout llReservas;
    private LinearLayout llActividades;
    private LinearLayout llCalendario;
    private LinearLayout llCatalogo;
    private LinearLayout llMiCarnet;
    private LinearLayout llLocalidades;
    private LinearLayout llBibliotecas;
    private LinearLayout llContacto;
    private LinearLayout llMiPerfil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragmento_inicial, container, false);

        // Must run after layout is assigned, since every lookup in it goes through that view.
        inicializarBotones();

        return layout;
    }

    private void inicializarBotones() {
        // The tiles are LinearLayout containers used as buttons. Assigning them fails if the
        // layout declares these ids with a different view type.
        llAvisos = layout.findViewById(R.id.btnMainAvisos);
        // Each tap builds a new fragment instance, so no state from an earlier visit to that
        // screen carries over; every fragment-switching tile passes the same tag "noini".
        llAvisos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).cambiarFragmento(new FragmentAvisos(), "noini");
            }
        });

        llGeolocalizacion = layout.findViewById(R.id.btnMainGeolocalizacion);
        llGeolocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Starts MapActivity directly with the view's context instead of going through
                // MainActivity, so this is the one tile that does not depend on that host type.
                Intent intent = new Intent(layout.getContext(),MapActivity.class);
                layout.getContext().startActivity(intent);
            }
        });

        llNovedades = layout.findViewById(R.id.btnMainNovedades);
        llNovedades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).verUrl("https://www.provincia.example/novedades-bibliobus");
            }
        });

        llReservas = layout.findViewById(R.id.btnMainReservas);
        llReservas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).verUrl("https://www.provincia.example/es/la-institucion/servicios/centro-coordinador-de-bibliotecas/bibliobuses/club-de-lectura");
            }
        });

        // Calendar and catalogue share one MainActivity entry point and are told apart only by the
        // string passed.
        llCalendario = layout.findViewById(R.id.btnCalendario);
        llCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).sacarSeleccionAutobuses("calendario");
            }
        });

        llCatalogo = layout.findViewById(R.id.btnMainCatalogo);
        llCatalogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).sacarSeleccionAutobuses("catalogo");
            }
        });

        llActividades = layout.findViewById(R.id.btnMainActividades);
        llActividades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).verUrl("https://www.provincia.example/la-institucion/servicios/centro-coordinador-de-bibliotecas/bibliobuses/actividades");
            }
        });

        // Opens FragmentCarnet, the photo card screen, through the same fragment switch.
        llMiCarnet = layout.findViewById(R.id.btnMainMiCarnet);
        llMiCarnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).cambiarFragmento(new FragmentCarnet(), "noini");
            }
        });

        // Opens FragmentLocalidades, which loads its list in the background each time its view is
        // created.
        llLocalidades = layout.findViewById(R.id.btnMainLocalidades);
        llLocalidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).cambiarFragmento(new FragmentLocalidades(), "noini");
            }
        });

        llBibliotecas = layout.findViewById(R.id.btnMainBiblioteca);
        llBibliotecas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).verUrl("https://www.provincia.example/la-institucion/areas/cultura-juventud-y-deportes/centro-coordinador-de-bibliotecas/bibliotecas");
            }
        });

        // Opens FragmentContacto, whose entries place calls, compose mail or open a page.
        llContacto = layout.findViewById(R.id.btnMainContacto);
        llContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).cambiarFragmento(new FragmentContacto(), "noini");
            }
        });

        llMiPerfil = layout.findViewById(R.id.btnMainMiPerfil);
        llMiPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).cambiarFragmento(new FragmentPerfil(), "noini");
            }
        });
    }

}
