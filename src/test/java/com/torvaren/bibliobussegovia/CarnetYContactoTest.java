/*
 * Drives the card and contact screens through taps on a started MainActivity, with Robolectric's
 * shadows standing in for the permission dialogs, the camera, the dialer and the mail app. The
 * card test follows the order the code needs: first the camera permission, then the storage
 * permission, then photos. It also checks what is stored in PersonalDbHelper afterwards. The
 * contact test checks that calls, mails and the libraries link each start the right intent, but
 * only once a permission or a resolving app exists.
 */
package com.torvaren.bibliobussegovia;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.torvaren.bibliobussegovia.databases.PersonalDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class CarnetYContactoTest extends PruebaApp {

    @Test
    public void carnetPidePermisosHaceLaFotoYLaGuarda() throws Exception {
        MainActivity a = abrir(null);
        // Opening a screen posts a fragment transaction, so idle() is needed before that screen's
        // buttons can be found.
        a.findViewById(R.id.btnMainMiCarnet).performClick();
        idle();
        // With neither permission granted, each tap asks for only one of them: the first tap asks
        // for CAMERA, and only after that is granted does the next tap ask for
        // WRITE_EXTERNAL_STORAGE.
        a.findViewById(R.id.btnTomarFoto).performClick();
        assertEquals(CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        a.findViewById(R.id.btnTomarFoto).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        // The photo is taken twice. Each time, the camera intent's output URI comes from the app's
        // FileProvider. The test writes an 8×8 JPEG at that name in the external Pictures folder
        // and then returns RESULT_OK. The photo must then be shown and its temporary file deleted.
        for (int vez = 0; vez < 2; vez++) {
            a.findViewById(R.id.btnTomarFoto).performClick();
            Intent camara = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
            Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.torvaren.bibliobussegovia.fileprovider", destino.getAuthority());
            File foto = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
            try (FileOutputStream salida = new FileOutputStream(foto)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
            }
            shadowOf(a).receiveResult(camara, Activity.RESULT_OK, null);
            idle();
            assertNotNull(((ImageView) a.findViewById(R.id.ivFotoCarnet)).getDrawable());
            assertFalse(foto.exists());
        }
        // The camera says it saved, but its file holds no image: the stored photo stays.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // This time nothing is written at the output URI before RESULT_OK comes back. With invalid
        // image data disallowed, decoding fails and the toast is shown.
        a.findViewById(R.id.btnTomarFoto).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("La foto no se ha guardado correctamente", ShadowToast.getTextOfLatestToast());
        PersonalDbHelper db = new PersonalDbHelper(a);
        // The two successful takes leave exactly one row, so each save replaces the stored photo
        // instead of adding to it, and the failed take did not clear that row.
        assertEquals(1, db.getFotos().size());
        assertNotNull(db.getFotos().get(0));
        db.close();

        // Going back and reopening the screen shows that the photo is loaded from the database,
        // not kept in the view.
        a.onBackPressed();
        idle();
        a.findViewById(R.id.btnMainMiCarnet).performClick();
        idle();
        assertNotNull(((ImageView) a.findViewById(R.id.ivFotoCarnet)).getDrawable());

        a.findViewById(R.id.btnTomarFoto).performClick();
        // A cancelled camera gives the same toast as a failed decode.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("La foto no se ha guardado correctamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactoLlamaEscribeYAbreLasBibliotecas() {
        MainActivity a = abrir(null);
        a.findViewById(R.id.btnMainContacto).performClick();
        idle();
        int[] telefonos = {R.id.tvContactoTelefonoCentro, R.id.tvContactoTelefono1, R.id.tvContactoTelefono2, R.id.tvContactoTelefono3};
        // Tapping the third number without CALL_PHONE only records a permission request. The first
        // started intent is the permission action, and the next one is null, so no call was
        // started.
        a.findViewById(telefonos[2]).performClick();
        assertEquals(CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", siguiente().getAction());
        assertNull(siguiente());
        shadowOf(a.getApplication()).grantPermissions(CALL_PHONE);
        // Once the permission is granted, each number starts ACTION_CALL to its own number; for
        // example, index 2 gives "tel:600000002".
        for (int i = 0; i < telefonos.length; i++) {
            a.findViewById(telefonos[i]).performClick();
            Intent llamada = siguiente();
            assertEquals(Intent.ACTION_CALL, llamada.getAction());
            assertEquals("tel:60000000" + i, llamada.getDataString());
        }

        int[] correos = {R.id.tvContactoMailCentro, R.id.tvContactoEmail1, R.id.tvContactoEmail2, R.id.tvContactoEmail3};
        String[] direcciones = {"centro", "contacto1", "contacto2", "contacto3"};
        // Before any mail app resolves mailto:, a mail tap starts nothing.
        a.findViewById(correos[1]).performClick();
        assertNull(siguiente());
        ResolveInfo correo = new ResolveInfo();
        correo.activityInfo = new ActivityInfo();
        correo.activityInfo.packageName = "correo.example";
        correo.activityInfo.name = "Redactar";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), correo);
        for (int i = 0; i < correos.length; i++) {
            a.findViewById(correos[i]).performClick();
            Intent mensaje = siguiente();
            assertEquals(Intent.ACTION_SENDTO, mensaje.getAction());
            assertEquals(direcciones[i] + "@biblioteca.example", mensaje.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }

        // The libraries link opens the web page with ACTION_VIEW, and the contact fragment stays
        // the current screen.
        a.findViewById(R.id.tvContactoBibliotecas).performClick();
        Intent web = siguiente();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.provincia.example/bibliotecas", web.getDataString());
        assertTrue(actual(a) instanceof FragmentContacto);
    }
}
