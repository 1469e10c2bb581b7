/*
 * Shows a user profile form, loads the list of towns in the background, and sends the filled-in
 * form through Manejador.enviarPerfil. onCreateView binds every widget to a field, wires the send
 * button and starts Hilo, which fills the town spinner while a modal progress dialog is up. When
 * the required data is present, the button calls enviar, which copies the widgets into plain
 * String and int fields on the UI thread and then starts HiloEnviar. HiloEnviar reads those fields
 * on a background thread, and on success it swaps the screen to FragmentLocalidades. The dialog
 * field is shared by both tasks and by onDestroyView, and each of them dismisses it.
 */
package com.torvaren.bibliobussegovia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.manejador.Manejador;

import java.util.ArrayList;

/**
 * Every widget and value lives in a field rather than a local, because the anonymous click
 * listener and the two inner AsyncTask classes all reach them through the enclosing instance.
 */
public class FragmentPerfil extends Fragment {

    private View layout;
    /**
     * Holds whichever progress dialog the latest task opened; both tasks assign it in onPreExecute
     * and dismiss it in onPostExecute.
     */
    private ProgressDialog dialog;
    private Button btnEnviarPerfil;

    //Datos del formulario
    private Spinner spSexo;
    private Spinner spLocalidades;
    private Spinner spIdiomas;
    private Spinner spBibliotecas;
    private Spinner spBibliotecas2;
    private EditText etNombre;
    private EditText etTelefono;
    private EditText etEmail;
    private EditText etDireccion;
    /**
     * The device's secure Android ID, read once per view creation and sent as one of the profile's
     * string arguments.
     */
    private String android_id;

    //RadioButtons para saber su valor
    private RadioButton rbHijosSi;
    private RadioButton rbHijosNo;
    private RadioButton rbInformacionSi;
    private RadioButton rbInformacionNo;
    private RadioButton rbAlertasSi;
    private RadioButton rbAlertasNo;

    //variables para guardar los datos del perfil
    private String nombre;
    private String telefono;
    private String email;
    private String direccion;
    private String sexo;
    private String localidad;
    private String idioma;
    private String bibliotecas;
    private String bibliotecas2;

    //checkboxes
    private CheckBox cbPoliticaDePrivacidad;
    private CheckBox cbArte;
    private CheckBox cbAutoayudaYEspiritualidad;
    private CheckBox cbBiografias;
    private CheckBox cbCHumanas;
    private CheckBox cbCPoliticas;
    private CheckBox cbCiencias;
    private CheckBox cbCocina;
    private CheckBox cbComicsAdultos;
    private CheckBox cbComicsInfantil;
    private CheckBox cbDeportes;
    private CheckBox cbDerecho;
    private CheckBox cbEconomia;
    private CheckBox cbEmpresa;
    private CheckBox cbFilologia;
    private CheckBox cbGuiasViaje;
    private CheckBox cbHistoria;
    private CheckBox cbIdiomas;
    private CheckBox cbInfantil;
    private CheckBox cbJuvenil;
    private CheckBox cbLiteratura;
    private CheckBox cbManualidades;
    private CheckBox cbMedicina;
    private CheckBox cbMusica;
    private CheckBox cbNarrativaHistorica;
    private CheckBox cbNovela;
    private CheckBox cbNovelaNegra;
    private CheckBox cbPsicologia;
    private CheckBox cbRevistas;
    private CheckBox cbRomantica;
    private CheckBox cbSalud;
    private CheckBox cbSegovia;
    private CheckBox cbSexualidad;
    private CheckBox cbToros;

    /**
     * One flag per genre checkbox, filled by enviar with 1 or 0 and read by HiloEnviar; each
     * starts at 0 and is overwritten on every send.
     */
    private int iArte = 0;
    private int iAutoayudaYEspiritualidad = 0;
    private int iBiografias = 0;
    private int iCHumanas = 0;
    private int iCPoliticas = 0;
    private int iCiencias = 0;
    private int iCocina = 0;
    private int iComicsAdultos = 0;
    private int iComicsInfantil = 0;
    private int iDeportes = 0;
    private int iDerecho = 0;
    private int iEconomia = 0;
    private int iEmpresa = 0;
    private int iFilologia = 0;
    private int iGuiasViaje = 0;
    private int iHistoria = 0;
    private int iIdiomas = 0;
    private int iInfantil = 0;
    private int iJuvenil = 0;
    private int iLiteratura = 0;
    private int iManualidades = 0;
    private int iMedicina = 0;
    private int iMusica = 0;
    private int iNarrativaHistorica = 0;
    private int iNovela = 0;
    private int iNovelaNegra = 0;
    private int iPsicologia = 0;
    private int iRevistas = 0;
    private int iRomantica = 0;
    private int iSalud = 0;
    private int iSegovia = 0;
    private int iSexualidad = 0;
    private int iToros = 0;

    //cuatro variables int temporales para decidir con un if si poner un valor u otro al mandarlas a sql
    private int politica = 0;
    private int hijos = 0;
    private int informacion = 0;
    private int alertas = 0;

    /**
     * Written by Hilo on its background thread and read in its onPostExecute on the UI thread to
     * build the spinner adapter.
     */
    private ArrayList<String> listaLocalidades;

    //función que inicializa los datos, se encarga del botón de enviar (si no están en blanco), y lanza otro hilo para recibir datos
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        layout = inflater.inflate(R.layout.fragmento_mi_perfil, container, false);
        spSexo = layout.findViewById(R.id.spPerfilSexo);
        spLocalidades = layout.findViewById(R.id.spPerfilLocalidad);
        spIdiomas = layout.findViewById(R.id.spPerfilIdioma);
        spBibliotecas = layout.findViewById(R.id.spPerfilBibliotecas);
        spBibliotecas2 = layout.findViewById(R.id.spPerfilBibliotecas2);
        etNombre = layout.findViewById(R.id.edPerfilNombre);
        etTelefono = layout.findViewById(R.id.edPerfilTelefono);
        etEmail = layout.findViewById(R.id.edPerfilEmail);
        etDireccion = layout.findViewById(R.id.edPerfilDireccion);
        // getContext is non-null here because onCreateView only runs while the fragment is
        // attached.
        android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Both helpers look widgets up in layout, so they must run after the inflate above.
        inicializarCheckboxes();
        inicializarRadioButtons();

        cbPoliticaDePrivacidad = layout.findViewById(R.id.cbPoliticaDePrivacidad);
        btnEnviarPerfil = layout.findViewById(R.id.btnPerfilGuardar);

        btnEnviarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text check, not a trimmed one, so a field holding only spaces passes.
                // The town spinner is null while Hilo has not filled it or failed, which keeps
                // enviar from running without a town.
                if (etNombre.getText().toString().equals("")
                        || etDireccion.getText().toString().equals("")
                        || etTelefono.getText().toString().equals("")
                        || etEmail.getText().toString().equals("")
                        || spLocalidades.getSelectedItem() == null
                        || !cbPoliticaDePrivacidad.isChecked()){
                    Toast.makeText(layout.getContext(), "Por favor, escriba sus datos y acepte la política de privacidad", Toast.LENGTH_LONG).show();
                }else{
                    enviar();
                }
            }
        });
        // execute runs onPreExecute synchronously on this thread, so dialog is already set before
        // onCreateView returns and onDestroyView can dismiss it.
        Hilo hilo = new Hilo();
        hilo.execute();
        return layout;
    }

    //función que se encarga de guardar el valor de las checkboxes y los radiobuttons para pasarlo a números de sql y así facilitar el acceso a datos posterior
    //también guarda los textos, el spinner, los edittext...
    //finalmente, lanza un hilo para mandar todos los datos a la función enviarPerfil
    private void enviar() {
        // Text is copied into fields now because HiloEnviar runs off the UI thread and must not
        // read the widgets.
        nombre = etNombre.getText().toString();
        telefono = etTelefono.getText().toString();
        email = etEmail.getText().toString();
        direccion = etDireccion.getText().toString();
        // Every spinner needs a selected item. getSelectedItem returns null on an empty spinner,
        // and toString would then throw. spLocalidades only gets Hilo's list once that load
        // finishes without error, so the send button asks for the data again until then.
        sexo = spSexo.getSelectedItem().toString();
        localidad = spLocalidades.getSelectedItem().toString();
        idioma = spIdiomas.getSelectedItem().toString();
        bibliotecas = spBibliotecas.getSelectedItem().toString();
        bibliotecas2 = spBibliotecas2.getSelectedItem().toString();

        // The "No" buttons are never checked here. A field is 1 when its "Si" button is checked,
        // and 0 otherwise, also after an earlier send that failed.
        if (rbHijosSi.isChecked()){
            hijos = 1;
        } else {
            hijos = 0;
        }
        if (rbAlertasSi.isChecked()){
            alertas = 1;
        } else {
            alertas = 0;
        }
        if (rbInformacionSi.isChecked()){
            informacion = 1;
        } else {
            informacion = 0;
        }

        // Each genre checkbox maps to its own int, with 1 meaning checked and 0 unchecked.
        if (cbArte.isChecked()){
            iArte = 1;
        } else {
            iArte = 0;
        }
        if (cbAutoayudaYEspiritualidad.isChecked()){
            iAutoayudaYEspiritualidad = 1;
        } else {
            iAutoayudaYEspiritualidad = 0;
        }
        if (cbBiografias.isChecked()){
            iBiografias = 1;
        } else {
            iBiografias = 0;
        }
        if (cbCHumanas.isChecked()){
            iCHumanas = 1;
        } else {
            iCHumanas = 0;
        }
        if (cbCPoliticas.isChecked()){
            iCPoliticas = 1;
        } else {
            iCPoliticas = 0;
        }
        if (cbCiencias.isChecked()){
            iCiencias = 1;
        } else {
            iCiencias = 0;
        }
        if (cbCocina.isChecked()){
            iCocina = 1;
        } else {
            iCocina = 0;
        }
        if (cbComicsAdultos.isChecked()){
            iComicsAdultos = 1;
        } else {
            iComicsAdultos = 0;
        }
        if (cbComicsInfantil.isChecked()){
            iComicsInfantil = 1;
        } else {
            iComicsInfantil = 0;
        }
        if (cbDeportes.isChecked()){
            iDeportes = 1;
        } else {
            iDeportes = 0;
        }
        if (cbDerecho.isChecked()){
            iDerecho = 1;
        } else {
            iDerecho = 0;
        }
        if (cbEconomia.isChecked()){
            iEconomia = 1;
        } else {
            iEconomia = 0;
        }
        if (cbEmpresa.isChecked()){
            iEmpresa = 1;
        } else {
            iEmpresa = 0;
        }
        if (cbFilologia.isChecked()){
            iFilologia = 1;
        } else {
            iFilologia = 0;
        }
        if (cbGuiasViaje.isChecked()){
            iGuiasViaje = 1;
        } else {
            iGuiasViaje = 0;
        }
        if (cbHistoria.isChecked()){
            iHistoria = 1;
        } else {
            iHistoria = 0;
        }
        if (cbIdiomas.isChecked()){
            iIdiomas = 1;
        } else {
            iIdiomas = 0;
        }
        if (cbInfantil.isChecked()){
            iInfantil = 1;
        } else {
            iInfantil = 0;
        }
        if (cbJuvenil.isChecked()){
            iJuvenil = 1;
        } else {
            iJuvenil = 0;
        }
        if (cbLiteratura.isChecked()){
            iLiteratura = 1;
        } else {
            iLiteratura = 0;
        }
        if (cbManualidades.isChecked()){
            iManualidades = 1;
        } else {
            iManualidades = 0;
        }
        if (cbMedicina.isChecked()){
            iMedicina = 1;
        } else {
            iMedicina = 0;
        }
        if (cbMusica.isChecked()){
            iMusica = 1;
        } else {
            iMusica = 0;
        }
        if (cbNarrativaHistorica.isChecked()){
            iNarrativaHistorica = 1;
        } else {
            iNarrativaHistorica = 0;
        }
        if (cbNovela.isChecked()){
            iNovela = 1;
        } else {
            iNovela = 0;
        }
        if (cbNovelaNegra.isChecked()){
            iNovelaNegra = 1;
        } else {
            iNovelaNegra = 0;
        }
        if (cbPsicologia.isChecked()){
            iPsicologia = 1;
        } else {
            iPsicologia = 0;
        }
        if (cbRevistas.isChecked()){
            iRevistas = 1;
        } else {
            iRevistas = 0;
        }
        if (cbRomantica.isChecked()){
            iRomantica = 1;
        } else {
            iRomantica = 0;
        }
        if (cbSalud.isChecked()){
            iSalud = 1;
        } else {
            iSalud = 0;
        }
        if (cbSegovia.isChecked()){
            iSegovia = 1;
        } else {
            iSegovia = 0;
        }
        if (cbSexualidad.isChecked()){
            iSexualidad = 1;
        } else {
            iSexualidad = 0;
        }
        if (cbToros.isChecked()){
            iToros = 1;
        } else {
            iToros = 0;
        }
        // politica is never reset to 0, but enviar is only reached when the privacy box is
        // checked, so it is always 1 when HiloEnviar reads it.
        if (cbPoliticaDePrivacidad.isChecked()){
            politica = 1;
        }

        // Starting the task last makes sure every field above is written before doInBackground
        // reads it; AsyncTask makes writes made before execute visible to the background thread.
        HiloEnviar hiloEnviar = new HiloEnviar();
        hiloEnviar.execute();
    }

    @Override
    public void onDestroyView() {
        // dialog is always non-null here, since Hilo.onPreExecute assigns it during onCreateView.
        super.onDestroyView();
        // The loading dialog belongs to this view's activity, so it goes with the view.
        dialog.dismiss();
    }

    //función que instancia los radiobuttons
    private void inicializarRadioButtons() {
        // Only the "Si" buttons feed values into the profile; all six are looked up from the same
        // inflated layout.
        rbHijosSi = layout.findViewById(R.id.rbHijosSi);
        rbHijosNo = layout.findViewById(R.id.rbHijosNo);
        rbInformacionSi = layout.findViewById(R.id.rbInformacionSi);
        rbInformacionNo = layout.findViewById(R.id.rbInformacionNo);
        rbAlertasSi = layout.findViewById(R.id.rbAlertasSi);
        rbAlertasNo = layout.findViewById(R.id.rbAlertasNo);
    }

    //función que instancia todos los checkboxes
    private void inicializarCheckboxes() {
        // Each checkbox is paired with the int of the same suffix in enviar, e.g. cbArte feeds
        // iArte.
        cbArte = layout.findViewById(R.id.cbArte);
        cbAutoayudaYEspiritualidad = layout.findViewById(R.id.cbAutoayudaYEspiritualidad);
        cbBiografias = layout.findViewById(R.id.cbBiografias);
        cbCHumanas = layout.findViewById(R.id.cbCHumanas);
        cbCPoliticas = layout.findViewById(R.id.cbCPoliticas);
        cbCiencias = layout.findViewById(R.id.cbCiencias);
        cbCocina = layout.findViewById(R.id.cbCocina);
        cbComicsAdultos = layout.findViewById(R.id.cbComicsAdultos);
        cbComicsInfantil = layout.findViewById(R.id.cbComicsInfantil);
        cbDeportes = layout.findViewById(R.id.cbDeportes);
        cbDerecho = layout.findViewById(R.id.cbDerecho);
        cbEconomia = layout.findViewById(R.id.cbEconomia);
        cbEmpresa = layout.findViewById(R.id.cbEmpresa);
        cbFilologia = layout.findViewById(R.id.cbFilologia);
        cbGuiasViaje = layout.findViewById(R.id.cbGuiasViaje);
        cbHistoria = layout.findViewById(R.id.cbHistoria);
        cbIdiomas = layout.findViewById(R.id.cbIdiomas);
        cbInfantil = layout.findViewById(R.id.cbInfantil);
        cbJuvenil = layout.findViewById(R.id.cbJuvenil);
        cbLiteratura = layout.findViewById(R.id.cbLiteratura);
        cbManualidades = layout.findViewById(R.id.cbManualidades);
        cbMedicina = layout.findViewById(R.id.cbMedicina);
        cbMusica = layout.findViewById(R.id.cbMusica);
        cbNarrativaHistorica = layout.findViewById(R.id.cbNarrativaHistorica);
        cbNovela = layout.findViewById(R.id.cbNovela);
        cbNovelaNegra = layout.findViewById(R.id.cbNovelaNegra);
        cbPsicologia = layout.findViewById(R.id.cbPsicologia);
        cbRevistas = layout.findViewById(R.id.cbRevistas);
        cbRomantica = layout.findViewById(R.id.cbRomantica);
        cbSalud = layout.findViewById(R.id.cbSalud);
        cbSegovia = layout.findViewById(R.id.cbSegovia);
        cbSexualidad = layout.findViewById(R.id.cbSexualidad);
        cbToros = layout.findViewById(R.id.cbToros);
    }

    //hilo que recibe los datos de la función getTodasLocalidadesTexto y se los pasa al adaptador del spinner
    private class Hilo extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Set in doInBackground and read in onPostExecute, so the UI thread learns about a failed
         * load without touching widgets from the background thread.
         */
        boolean error = false;

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // Any exception, including a network failure, leaves listaLocalidades unchanged
                // and marks the load as failed.
                listaLocalidades = Manejador.getTodasLocalidadesTexto();
            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // On failure the town spinner keeps no adapter, so its selected item stays null and
            // the send button keeps asking for the data.
            if (error) { //Fail
                Toast.makeText(layout.getContext(), "Error al obtener los datos", Toast.LENGTH_LONG).show();
            } else { //Success

                // simple_spinner_item gives each town a single text row; the list is used as
                // returned, in its given order.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(layout.getContext(),
                        android.R.layout.simple_spinner_item,
                        listaLocalidades);

                spLocalidades.setAdapter(adapter);

            }
            // Runs on both paths, so the loading dialog never outlives the request.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The four-argument show uses an indeterminate spinner and is not cancelable, so the
            // form cannot be used while the towns load.
            dialog = ProgressDialog.show(layout.getContext(), "", "Cargando datos...", true);
        }
    }

    //hilo que lanza la función de enviarPerfil, la cual inserta un nuevo usuario en nuestra base de datos, y lo cambia a fragmento localidad


    private class HiloEnviar extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Same role as in Hilo: set on the background thread when enviarPerfil throws, checked in
         * onPostExecute.
         */
        boolean error = false;
        /**
         * The value enviarPerfil returns; it stays 0 if the call throws, which is why error is
         * checked as well.
         */
        int id;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Arguments are positional and mostly ints, so their order must match enviarPerfil's
            // parameters exactly: thirty-three genre flags, then hijos, informacion, alertas, the
            // text fields, the five spinner values, android_id and politica. A swap still compiles
            // but stores values in the wrong columns.
            try {

                //función que inserta un usuario en nuestra base de datos, con todos sus gustos
                id = Manejador.enviarPerfil(iArte, iAutoayudaYEspiritualidad, iBiografias, iCHumanas,
                        iCPoliticas, iCiencias, iCocina, iComicsAdultos, iComicsInfantil,
                        iDeportes, iDerecho, iEconomia, iEmpresa, iFilologia, iGuiasViaje,
                        iHistoria, iIdiomas, iInfantil, iJuvenil, iLiteratura,
                        iManualidades, iMedicina, iMusica, iNarrativaHistorica, iNovela,
                        iNovelaNegra, iPsicologia, iRevistas, iRomantica, iSalud, iSegovia,
                        iSexualidad, iToros, hijos, informacion, alertas,
                        nombre, telefono, email, direccion, sexo, localidad, idioma,
                        bibliotecas, bibliotecas2, android_id, politica);
            } catch (Exception e) {
                error = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // A returned id of -1 is treated as a failed insert even when no exception was thrown,
            // so both cases show the same error message.
            if (error || id == -1) { //Fail
                Toast.makeText(layout.getContext(), "Error al mandar los datos", Toast.LENGTH_LONG).show();
            } else { //Success
                Toast.makeText(layout.getContext(), "Datos insertados con éxito", Toast.LENGTH_LONG).show();
                // The cast needs this fragment to be hosted by MainActivity. The profile form is
                // then replaced by FragmentLocalidades under the tag "noini", so back returns home.
                // A form that was left while sending has no activity, and the screen stays.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.cambiarFragmento(new FragmentLocalidades(), "noini");
                }
            }
            // Dismissed after the fragment swap as well, because the dialog belongs to the
            // activity, not to this fragment's view.
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens a new dialog for the send and overwrites the field; Hilo's dialog has already
            // been dismissed by then, because the town spinner only has an item after Hilo
            // finishes.
            dialog = ProgressDialog.show(layout.getContext(), "", "Cargando datos...", true);
        }
    }

}
