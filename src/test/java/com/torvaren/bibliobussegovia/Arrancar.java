package com.torvaren.bibliobussegovia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import servidor.ServidorServicios;

/**
 * The app's start on these machines, as the README gives it (mvn -B -ntp test -Dtest=Arrancar): the
 * services' replacement with stubs/servidor/datos.json, then MainActivity under Robolectric. Prints
 * the texts of the home screen and of the open drawer, and writes both screens as PNG into target/.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Arrancar {

    @Test
    public void arrancar() throws Exception {
        // The path is relative, so it resolves against the working directory; the run must start
        // from the project root, where stubs/ lives. The file is decoded as UTF-8.
        ServidorServicios servidor = new ServidorServicios(new JSONObject(
                new String(Files.readAllBytes(Paths.get("stubs/servidor/datos.json")), StandardCharsets.UTF_8)));
        // The property has to hold the address before the activity is built, because the
        // activity's first requests go out during setup.
        System.setProperty("bibliobus.servidor", servidor.arrancar());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted work and the delivered results, so the home
        // screen is filled before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        mostrar(activity, "pantalla-inicial");

        ((DrawerLayout) activity.findViewById(R.id.mainDrawerLayout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        mostrar(activity, "cajon");
        servidor.parar();
    }

    private static void mostrar(MainActivity activity, String nombre) throws Exception {
        View pantalla = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle() + ": " + nombre);
        imprimirTextos(pantalla);
        // The bitmap takes its size from the laid-out decor view, which the w411dp-h891dp
        // qualifier fixes. A view that had not been laid out would have width 0, and createBitmap
        // rejects that.
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/" + nombre + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("   (target/" + nombre + ".png)");
    }

    /**
     * Recursive walk: a view that is not VISIBLE is skipped together with its whole subtree. A
     * TextView with empty text prints nothing, because a TextView is not a ViewGroup and so has no
     * children to descend into.
     */
    private static void imprimirTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("   " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
