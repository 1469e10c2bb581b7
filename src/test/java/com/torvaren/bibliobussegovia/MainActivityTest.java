/*
 * Starts MainActivity with and without a network and checks its launch side effects. It then
 * drives every way of moving between screens: the drawer rows, the home tiles, the back key,
 * recreation and the bus-choice dialog. comprobar turns each expected target into one assertion: a
 * fragment class, an activity class, a dialog key or the last segment of a web page's path.
 */
package com.torvaren.bibliobussegovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends PruebaApp {

    @Test
    public void arrancaConInternet() {
        MainActivity a = abrir(null);

        // The subscription and the token are only checked through their log lines. The token line
        // must not read "null ", which is the text logged when there is no token.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("subscribed to topic news")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("token de firebase") && !l.msg.equals("null ")));
        ListView cajon = a.findViewById(R.id.lvDrawer);
        // The drawer has 14 rows: a header image at position 0, then the 13 titles at positions 1
        // to 13, so title i is read from row i + 1.
        assertEquals(14, cajon.getAdapter().getCount());
        String[] titulos = a.getResources().getStringArray(R.array.drawer_items);
        assertEquals(13, titulos.length);
        assertNotNull(((ImageView) fila(cajon, 0)).getDrawable());
        for (int i = 0; i < titulos.length; i++) {
            assertEquals(titulos[i], texto(fila(cajon, i + 1), R.id.tvFilaDrawer));
        }
        assertTrue(actual(a) instanceof FragmentInicial);
        assertEquals("Mi perfil", ((TextView) ((ViewGroup) a.findViewById(R.id.btnMainMiPerfil)).getChildAt(0)).getText());
    }

    @Test
    public void arrancaSinInternet() {
        // Removing the active network makes the app start offline. It shows a toast, still shows
        // the home fragment, leaves the drawer with no adapter, and finishes on the first back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = abrir(null);

        assertEquals("Esta app necesita internet para funcionar", ShadowToast.getTextOfLatestToast());
        assertTrue(actual(a) instanceof FragmentInicial);
        assertNull(((ListView) a.findViewById(R.id.lvDrawer)).getAdapter());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificacionAbreLosAvisosSoloConSi() {
        // Only the extra value "si" opens the notices screen; any other value, such as "no",
        // leaves the home screen.
        MainActivity a = abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromnotification", "si"));
        assertTrue(actual(a) instanceof FragmentAvisos);
        a = abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromnotification", "no"));
        assertTrue(actual(a) instanceof FragmentInicial);
    }

    @Test
    public void cajonSeAbreYCierraYCadaFilaHaceSuAccion() {
        MainActivity a = abrir(null);
        DrawerLayout cajon = a.findViewById(R.id.mainDrawerLayout);
        // The home menu item toggles the drawer. animar is needed because the slide only advances
        // as frames are drawn.
        RoboMenuItem inicio = new RoboMenuItem(android.R.id.home);
        assertTrue(a.onOptionsItemSelected(inicio));
        animar(a);
        assertTrue(cajon.isDrawerOpen(GravityCompat.START));
        a.onOptionsItemSelected(inicio);
        animar(a);
        assertFalse(cajon.isDrawerOpen(GravityCompat.START));

        ListView filas = a.findViewById(R.id.lvDrawer);
        // One entry per drawer row. null means the header row, which changes nothing. A fragment
        // class means the screen it should show, and any other class means the activity it should
        // start. "calendario" and "catalogo" mean the bus dialog, and any other text is the last
        // path segment of a web page.
        Object[] esperado = {null, FragmentAvisos.class, "calendario", FragmentLocalidades.class, MapActivity.class,
                "catalogo", "bibliotecas", "novedades-bibliobus", "actividades", FragmentContacto.class,
                "club-de-lectura", FragmentCarnet.class, FragmentPerfil.class, "aviso-legal"};
        for (int i = 0; i < esperado.length; i++) {
            // Before each row the drawer is opened without animation, so that the check after the
            // tap proves the row closed it.
            cajon.openDrawer(GravityCompat.START, false);
            int posicion = i;
            comprobar(a, esperado[i], () -> filas.performItemClick(null, posicion, 0));
            assertFalse(cajon.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void cadaBaldosaHaceSuAccion() {
        MainActivity a = abrir(null);
        int[] baldosas = {R.id.btnMainAvisos, R.id.btnMainGeolocalizacion, R.id.btnMainNovedades, R.id.btnMainReservas,
                R.id.btnCalendario, R.id.btnMainCatalogo, R.id.btnMainActividades, R.id.btnMainMiCarnet,
                R.id.btnMainLocalidades, R.id.btnMainBiblioteca, R.id.btnMainContacto, R.id.btnMainMiPerfil};
        Object[] esperado = {FragmentAvisos.class, MapActivity.class, "novedades-bibliobus", "club-de-lectura",
                "calendario", "catalogo", "actividades", FragmentCarnet.class, FragmentLocalidades.class,
                "bibliotecas", FragmentContacto.class, FragmentPerfil.class};
        // After each tile, back plus idle returns to the home screen, so the next tile's view
        // exists again.
        for (int i = 0; i < baldosas.length; i++) {
            int id = baldosas[i];
            comprobar(a, esperado[i], () -> a.findViewById(id).performClick());
            a.onBackPressed();
            idle();
        }
    }

    /** Runs the tap, then checks it led to the expected screen, activity, bus dialog or web page. */
    private static void comprobar(MainActivity a, Object esperado, Runnable toque) {
        // The fragment and the latest dialog are captured before the tap, so that identity
        // comparison can tell a newly shown dialog from one left over from an earlier check.
        Fragment antes = actual(a);
        Dialog dialogoAntes = ShadowDialog.getLatestDialog();
        toque.run();
        animar(a);
        if (esperado == null) {
            assertSame(antes, actual(a));
            assertNull(siguiente());
        } else if (esperado instanceof Class && Fragment.class.isAssignableFrom((Class<?>) esperado)) {
            assertEquals(esperado, actual(a).getClass());
        } else if (esperado instanceof Class) {
            // An activity target is matched by the class name in the started intent's component.
            assertEquals(((Class<?>) esperado).getName(), siguiente().getComponent().getClassName());
        } else if (esperado.equals("calendario") || esperado.equals("catalogo")) {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            assertTrue(dialogo != dialogoAntes && dialogo.isShowing());
            dialogo.dismiss();
        } else {
            Intent web = siguiente();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // A web target is matched only by its last path segment; for example,
            // ".../club-de-lectura" matches "club-de-lectura".
            assertEquals(esperado, web.getData().getLastPathSegment());
        }
    }

    @Test
    public void atrasVuelveAlInicioYRecrearConservaLaPantalla() {
        // Built directly, without abrir, so the controller is kept for recreate(). The contact
        // screen must survive recreation. Back from it returns home without finishing, and a
        // second back finishes.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btnMainContacto).performClick();
        idle();
        c.recreate();
        idle();
        MainActivity a = c.get();
        assertTrue(actual(a) instanceof FragmentContacto);
        a.onBackPressed();
        idle();
        assertTrue(actual(a) instanceof FragmentInicial);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dialogoDeAutobus() {
        MainActivity a = abrir(null);
        // For bus i, the calendar mode opens FragmentActividadesBiblio(i+1). The catalogue mode
        // starts a URL ending in "SUBC=SEG/SPSG/BBSG" + (i+1); for example, i = 0 gives BBSG1.
        // Both close the dialog, and the third bus button stays GONE.
        Class<?>[] calendarios = {FragmentActividadesBiblio1.class, FragmentActividadesBiblio2.class};
        int[] botones = {R.id.btnbiblio1, R.id.btnbiblio2};
        for (int i = 0; i < 2; i++) {
            a.sacarSeleccionAutobuses("calendario");
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, d.findViewById(R.id.btnbiblio3).getVisibility());
            d.findViewById(botones[i]).performClick();
            idle();
            assertEquals(calendarios[i], actual(a).getClass());
            assertFalse(d.isShowing());

            a.sacarSeleccionAutobuses("catalogo");
            d = ShadowDialog.getLatestDialog();
            d.findViewById(botones[i]).performClick();
            assertTrue(siguiente().getData().toString().endsWith("SUBC=SEG/SPSG/BBSG" + (i + 1)));
            assertFalse(d.isShowing());
        }
        a.sacarSeleccionAutobuses("calendario");
        Dialog d = ShadowDialog.getLatestDialog();
        // A tap on the dialog's root view closes it without choosing a bus.
        d.findViewById(R.id.lldialogRoot).performClick();
        assertFalse(d.isShowing());
    }
}
