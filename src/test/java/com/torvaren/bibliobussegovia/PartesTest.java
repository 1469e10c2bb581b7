/*
 * Builds the list and grid adapters on their own, each with one-item or two-item lists, and reads
 * back the texts of the rows they inflate. It also drives PersonalDbHelper directly to check how
 * insert, delete and reset change the stored photos.
 */
package com.torvaren.bibliobussegovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.torvaren.bibliobussegovia.adaptadores.AdaptadorActividades;
import com.torvaren.bibliobussegovia.adaptadores.AdaptadorRutas;
import com.torvaren.bibliobussegovia.adaptadores.GridViewAdapterDetalles;
import com.torvaren.bibliobussegovia.databases.PersonalDbHelper;
import com.torvaren.bibliobussegovia.entidades.Evento;
import com.torvaren.bibliobussegovia.entidades.FechaBonita;
import com.torvaren.bibliobussegovia.entidades.Ruta;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PartesTest extends PruebaApp {

    @Test
    public void adaptadoresRellenanSusFilas() {
        MainActivity a = abrir(null);
        Ruta ruta = new Ruta();
        ruta.setNombre("Ruta 1");
        ruta.setObservaciones("Pueblos del <b>oeste</b>");
        // The observations carry HTML. The row shows "Pueblos del oeste", so the tags are removed,
        // not shown.
        View fila = new AdaptadorRutas(a, R.layout.fila_actividad, new ArrayList<>(Collections.singletonList(ruta)))
                .getView(0, null, new ListView(a));
        assertEquals("Ruta 1", texto(fila, R.id.tvNombreRuta));
        assertEquals("Pueblos del oeste", texto(fila, R.id.tvObservaciones));

        FechaBonita fecha = new FechaBonita();
        fecha.setDia("03");
        fecha.setMes("MAY");
        fecha.setAno("2027");
        fecha.setDiasemana("lunes");
        // Each of the four FechaBonita texts goes unchanged into its own view of the cell.
        View celda = new GridViewAdapterDetalles(a, R.layout.fila_actividad, new ArrayList<>(Collections.singletonList(fecha)))
                .getView(0, null, new GridView(a));
        assertEquals("03", texto(celda, R.id.tvDia));
        assertEquals("MAY", texto(celda, R.id.tvMes));
        assertEquals("2027", texto(celda, R.id.tvAno));
        assertEquals("lunes", texto(celda, R.id.tvDiaSemana));

        // An event whose date can't be read keeps its name and hides its date.
        Evento evento = new Evento();
        evento.setNombre("Sin fecha");
        // "pronto" cannot be read as a date, while "2027-05-03" can, and its day shows as "03".
        evento.setFechaInicio("pronto");
        Evento conFecha = new Evento();
        conFecha.setFechaInicio("2027-05-03");
        AdaptadorActividades actividades = new AdaptadorActividades(a, R.layout.fila_actividad, new ArrayList<>(Arrays.asList(evento, conFecha)));
        View actividad = actividades.getView(0, null, new ListView(a));
        assertEquals("Sin fecha", texto(actividad, R.id.tvNombreRuta));
        assertEquals(View.GONE, actividad.findViewById(R.id.tvDia).getVisibility());
        // Its row, reused for an event with a date, shows that date again.
        actividad = actividades.getView(1, actividad, new ListView(a));
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.tvDia).getVisibility());
        assertEquals("03", texto(actividad, R.id.tvDia));
    }

    @Test
    public void baseDeDatosGuardaBorraYVaciaLasFotos() {
        PersonalDbHelper db = new PersonalDbHelper(abrir(null));
        // Two photos are inserted. After deleteFoto(1), the one left is the 6×6 bitmap, so that
        // call removed the first insert.
        db.insertarCarnet(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        db.insertarCarnet(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        assertEquals(2, db.getFotos().size());
        db.deleteFoto(1);
        assertEquals(1, db.getFotos().size());
        assertEquals(6, db.getFotos().get(0).getWidth());
        db.resetearBD();
        assertEquals(0, db.getFotos().size());
        // After the reset, a null bitmap can still be inserted, and it reads back as a null entry
        // instead of being skipped.
        db.insertarCarnet(null);
        assertNull(db.getFotos().get(0));
        db.close();
    }
}
