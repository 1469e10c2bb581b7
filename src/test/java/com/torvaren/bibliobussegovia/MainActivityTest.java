package com.torvaren.bibliobussegovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void arrancaConInternet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("topic news")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("token de firebase") && l.msg.trim().length() > 0));
        ListView drawer = activity.findViewById(R.id.lvDrawer);
        assertEquals(14, drawer.getAdapter().getCount());
        assertEquals("Avisos", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.tvFilaDrawer)).getText().toString());
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        assertTrue(f instanceof FragmentInicial);
    }

    @Test
    public void arrancaSinInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("Esta app necesita internet para funcionar", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof FragmentInicial);
        assertNull(((ListView) activity.findViewById(R.id.lvDrawer)).getAdapter());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
