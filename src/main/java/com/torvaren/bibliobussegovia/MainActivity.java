/*
 * Builds the app's main screen: it subscribes the device to a push topic, then either shows only
 * the initial fragment with a warning when there is no connection, or builds the navigation drawer
 * and picks the first fragment to show. Drawer taps go through apretadoEnElCajon, which swaps
 * fragments with cambiarFragmento, opens the map screen, opens web pages with verUrl, or asks for
 * a bus through the sacarSeleccionAutobuses dialog. The fields fragmento and fragmentoActual are
 * shared state: cambiarFragmento sets both, onSaveInstanceState saves fragmento, and onBackPressed
 * reads fragmentoActual to decide between returning to the initial fragment and closing.
 */
package com.torvaren.bibliobussegovia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torvaren.bibliobussegovia.adaptadores.AdaptadorDrawer;
import com.torvaren.bibliobussegovia.entidades.Aviso;
import com.torvaren.bibliobussegovia.entidades.ItemDrawer;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    //views
    private DrawerLayout drawerLayout;
    private ListView lvDrawer;
    private ActionBarDrawerToggle toggle;

    //variables
    private String[] titulosMenu;
    /**
     * Holds one ItemDrawer per entry of titulosMenu, in the same order, and feeds the drawer
     * adapter.
     */
    private ArrayList<ItemDrawer> itemsMenu;
    private ArrayList<Aviso> listaAvisos;

    /**
     * The fragment last shown, kept so onSaveInstanceState can store it and onCreate can restore
     * it after the activity is recreated.
     */
    private Fragment fragmento;
    /**
     * Holds "inicial" while the initial fragment is on screen and "noini" for any other;
     * onBackPressed compares only against "inicial".
     */
    private String fragmentoActual;

    /**
     * Both are refreshed on every comprobarInternet call rather than kept from a previous check.
     */
    private ConnectivityManager cm;
    private NetworkInfo netInfo;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //nos suscribimos para que nos envien mensajes
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        // Concatenating with " " means a token that is not yet available is logged as the text
        // "null " instead of failing.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("token de firebase", token + " ");
        fragmentoActual = "inicial";
        //comprobamos si la actividad se ha abierto desde una notificacion
        boolean fromNotification = false;
        // The notification path is taken only when the extra "fromnotification" exists and equals
        // exactly "si"; a missing, empty or different value leads to a normal start.
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("fromnotification") != null && !getIntent().getExtras().getString("fromnotification").equals("")){
            if(getIntent().getExtras().getString("fromnotification").equals("si")){
                fromNotification = true;
            }
        }
        // Offline, the drawer is never built, so toggle, drawerLayout and lvDrawer stay null and
        // only the initial fragment is placed.
        if(!comprobarInternet()){
            Toast.makeText(MainActivity.this, "Esta app necesita internet para funcionar", Toast.LENGTH_LONG).show();
            fragmento = new FragmentInicial();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.mainLayout, fragmento).commit();
        }else{
            cargarDrawer();
            if(fromNotification){
                FragmentAvisos fa = new FragmentAvisos();
                cambiarFragmento(fa, "noini");
            }else{
                // After recreation the saved fragment is shown again but marked "noini", so Back
                // then leads to a fresh initial fragment even when the restored one was the
                // initial one.
                if(savedInstanceState != null){
                    FragmentManager fm = getSupportFragmentManager();
                    fragmento = fm.getFragment(savedInstanceState, "fragmento");
                    cambiarFragmento(fragmento, "noini");
                }else{
                    fragmento = new FragmentInicial();
                    cambiarFragmento(fragmento, "inicial");
                }
            }
        }
    }

    /**
     * Reads the titles from the drawer_items array resource, adds the logo as a list header, wires
     * the adapter and the hamburger toggle, and routes clicks to apretadoEnElCajon.
     */
    private void cargarDrawer(){
        titulosMenu = getResources().getStringArray(R.array.drawer_items);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        lvDrawer = findViewById(R.id.lvDrawer);
        drawerLayout = findViewById(R.id.mainDrawerLayout);
        ImageView image = new ImageView(this);
        image.setImageDrawable(getResources().getDrawable(R.drawable.logosegovia));
        image.setAdjustViewBounds(true);
        image.setCropToPadding(true);

        // The header takes list position 0, so title k of the array (counting from 0) is clicked
        // as position k + 1; apretadoEnElCajon depends on this offset.
        lvDrawer.addHeaderView(image);

        itemsMenu = new ArrayList<>();
        for(int i = 0; i < titulosMenu.length; i++){
            ItemDrawer item = new ItemDrawer();
            item.setTitle(titulosMenu[i]);
            itemsMenu.add(item);
        }
        AdaptadorDrawer adaptador = new AdaptadorDrawer(this, R.layout.fila_drawer, itemsMenu);
        lvDrawer.setAdapter(adaptador);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Opening or closing the drawer invalidates the options menu so it is rebuilt for the new
        // state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.descDrawer, R.string.app_name){
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(toggle);

        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                apretadoEnElCajon(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //sin internet no se carga el drawer
        if(toggle != null){
            // Guarded because offline startup leaves toggle null; syncState aligns the hamburger
            // icon with the drawer's open or closed state after restoration.
            toggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //si se apreta el boton de la hamburguesita
        if(toggle.onOptionsItemSelected(item)){
            return true;
        }
        //si se apreta el boton del menu
        if(item.getItemId() == R.id.menuDrawer){
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps drawer positions to actions: position 0 is the logo header and matches no branch, and 1
     * to 13 follow the order of drawer_items. Reordering that array without changing these numbers
     * sends taps to the wrong action.
     */
    private void apretadoEnElCajon(int i){

        if(i == 1){
            FragmentAvisos fa = new FragmentAvisos();
            cambiarFragmento(fa, "noini");
        }else if(i == 2){
            sacarSeleccionAutobuses("calendario");
        }else if(i == 3){
            FragmentLocalidades fl = new FragmentLocalidades();
            cambiarFragmento(fl, "noini");
        }else if(i == 4){
            Intent intent = new Intent(this, MapActivity.class);
            startActivity(intent);
        }else if(i == 5){
            sacarSeleccionAutobuses("catalogo");
        }else if(i == 6){
            verUrl("https://www.dipsegovia.es/la-institucion/servicios/centro-coordinador-de-bibliotecas/bibliotecas");
        }else if(i == 7){
            verUrl("https://www.dipsegovia.es/novedades-bibliobus");
        }else if(i == 8){
            verUrl("https://www.dipsegovia.es/la-institucion/servicios/centro-coordinador-de-bibliotecas/bibliobuses/actividades");
        }else if(i == 9){
            FragmentContacto fc = new FragmentContacto();
            cambiarFragmento(fc, "noini");
        }else if(i == 10){
            verUrl("https://www.dipsegovia.es/es/la-institucion/servicios/centro-coordinador-de-bibliotecas/bibliobuses/club-de-lectura");
        }else if(i == 11){
            FragmentCarnet fc = new FragmentCarnet();
            cambiarFragmento(fc, "noini");
        }else if(i == 12){
            FragmentPerfil fp = new FragmentPerfil();
            cambiarFragmento(fp, "noini");
        }else if(i == 13){
            verUrl("https://www.dipsegovia.es/politica-de-privacidad/aviso-legal");
        }
        // Runs for every position, including the header and any unmatched one, so the drawer
        // always closes after a tap.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Replaces whatever is in mainLayout with the given fragment and records it in fragmento; the
     * second argument must be "inicial" for the initial fragment and "noini" otherwise, because
     * onBackPressed relies on it.
     */
    public void cambiarFragmento(Fragment fragment, String inicial){
        fragmento = fragment;
        FragmentManager fm = getSupportFragmentManager();
        fragmentoActual = inicial;//poner un boolean seria mejor
        fm.beginTransaction().replace(R.id.mainLayout, fragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentManager fm = getSupportFragmentManager();
        fm.putFragment(outState, "fragmento", fragmento);
        super.onSaveInstanceState(outState);
    }

    private boolean comprobarInternet(){
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        // A missing active network (null) counts as offline, as does a network that exists but is
        // not connected.
        return netInfo != null && netInfo.isConnected();
    }

    public void verUrl(String url){
        // Hands the link to whichever installed app handles ACTION_VIEW for it, usually a browser.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // From any other fragment, Back returns to a new initial fragment; only from the initial
        // one does it close the activity.
        if(!fragmentoActual.equals("inicial")){
            FragmentInicial fi = new FragmentInicial();
            cambiarFragmento(fi, "inicial");
        }else{
            finish();
        }
    }

    /**
     * Shows a dialog to choose a bus; pulsadoDialog selects what a button does: "calendario" opens
     * that bus's activities fragment and "catalogo" opens its catalogue page. With any other value
     * the buttons do nothing and the dialog stays open.
     */
    public void sacarSeleccionAutobuses(final String pulsadoDialog){
        final Dialog dialog = new Dialog(this);
        // The window feature has to be requested before setContentView, otherwise the platform
        // rejects the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_seleccionar_autobus);

        Button btnBiblio1 = dialog.findViewById(R.id.btnbiblio1);
        Button btnBiblio2 = dialog.findViewById(R.id.btnbiblio2);
        Button btnBiblio3 = dialog.findViewById(R.id.btnbiblio3);
        // The third button stays hidden, so only two buses can be chosen, although its listener is
        // still set below.
        btnBiblio3.setVisibility(View.GONE);

        LinearLayout root = dialog.findViewById(R.id.lldialogRoot);
        // A tap on the dialog's root layout closes the dialog without choosing a bus.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnBiblio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pulsadoDialog.equals("calendario")){
                    FragmentActividadesBiblio1 faab1 = new FragmentActividadesBiblio1();
                    cambiarFragmento(faab1, "noini");
                    dialog.dismiss();
                }else if(pulsadoDialog.equals("catalogo")){
                    verUrl("https://rabel.jcyl.es/cgi-bin/abnetopac2?SUBC=SEG/SPSG/BBSG1");
                    dialog.dismiss();
                }
            }
        });
        btnBiblio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pulsadoDialog.equals("calendario")) {
                    FragmentActividadesBiblio2 faab2 = new FragmentActividadesBiblio2();
                    cambiarFragmento(faab2, "noini");
                    dialog.dismiss();
                }else if(pulsadoDialog.equals("catalogo")){
                    verUrl("https://rabel.jcyl.es/cgi-bin/abnetopac2?SUBC=SEG/SPSG/BBSG2");
                    dialog.dismiss();
                }
            }
        });
        btnBiblio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pulsadoDialog.equals("calendario")){
                    FragmentActividadesBiblio3 faab3 = new FragmentActividadesBiblio3();
                    cambiarFragmento(faab3, "noini");
                    dialog.dismiss();
                }else if(pulsadoDialog.equals("catalogo")){
                    verUrl("https://rabel.jcyl.es/cgi-bin/abnetopac2?SUBC=SEG/SPSG/BBSG3");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
