/*
 * Builds a contact screen whose entries each start an action when tapped. Four phone entries place
 * a call directly with ACTION_CALL, but only after MarshMallowPermission confirms phone permission
 * at tap time; otherwise the tap only requests the permission and places no call. Four mail
 * entries pass a one-address recipient array and an empty subject to composeEmail, which hands
 * them to an email app. The last entry asks the hosting MainActivity to open a web page, so this
 * fragment relies on being hosted by MainActivity.
 */
package com.torvaren.bibliobussegovia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.entidades.MarshMallowPermission;

public class FragmentContacto extends Fragment{

    private View layout;
    private TextView telCentro;
    private TextView tel1;
    private TextView tel2;
    private TextView tel3;
    private TextView mailCentro;
    private TextView mail1;
    private TextView mail2;
    private TextView mail3;
    private TextView tvContactoBibliotecas;
    /**
     * Each recipient list is a String array because Intent.EXTRA_EMAIL takes an array of
     * addresses; each list here holds exactly one.
     */
    private String[] mCentro=new String[]{"centro@biblioteca.example"};
    private String[] m1=new String[]{"contacto1@biblioteca.example"};
    private String[] m2=new String[]{"contacto2@biblioteca.example"};
    private String[] m3=new String[]{"contacto3@biblioteca.example"};
    /**
     * Checks and requests permissions against the host activity. The phone listeners consult it on
     * every tap rather than once, so a permission granted later takes effect on the next tap.
     */
    private MarshMallowPermission marshMallowPermission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragmento_contacto, container, false);

        marshMallowPermission = new MarshMallowPermission(getActivity());

        telCentro = layout.findViewById(R.id.tvContactoTelefonoCentro);
        telCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials without showing the dialer, which Android allows only when the
                // app holds the phone call permission, hence the check before the intent is built.
                if(marshMallowPermission.checkPermissionForPhone()){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:600000000"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else
                marshMallowPermission.requestPermissionForPhone();
            }
        });
        // Same flow as the centre number, differing only in the number dialled; the other two
        // numbered entries repeat it.
        tel1 = layout.findViewById(R.id.tvContactoTelefono1);
        tel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(marshMallowPermission.checkPermissionForPhone()){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:600000001"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else
                    marshMallowPermission.requestPermissionForPhone();
            }
        });
        tel2 = layout.findViewById(R.id.tvContactoTelefono2);
        tel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(marshMallowPermission.checkPermissionForPhone()){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:600000002"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else
                    marshMallowPermission.requestPermissionForPhone();
            }
        });
        tel3 = layout.findViewById(R.id.tvContactoTelefono3);
        tel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(marshMallowPermission.checkPermissionForPhone()){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:600000003"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else
                    marshMallowPermission.requestPermissionForPhone();
            }
        });

        // Mail entries need no permission, since composing is handed to another app where the user
        // confirms the message.
        mailCentro = layout.findViewById(R.id.tvContactoMailCentro);
        mailCentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail(mCentro, "");
            }
        });
        mail1 = layout.findViewById(R.id.tvContactoEmail1);
        mail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail(m1, "");
            }
        });
        mail2 = layout.findViewById(R.id.tvContactoEmail2);
        mail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail(m2, "");
            }
        });
        mail3 = layout.findViewById(R.id.tvContactoEmail3);
        mail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail(m3, "");
            }
        });

        // The cast to MainActivity means hosting this fragment in another activity makes this tap
        // throw a ClassCastException.
        tvContactoBibliotecas = layout.findViewById(R.id.tvContactoBibliotecas);
        tvContactoBibliotecas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).verUrl("https://www.provincia.example/bibliotecas");
            }
        });



        return layout;
    }

    /**
     * Builds a SENDTO intent with a bare mailto: URI so only mail apps match, and passes
     * recipients and subject as extras rather than in the URI. When resolveActivity finds no app,
     * nothing is started and the tap does nothing; without that check startActivity would throw
     * ActivityNotFoundException. The subject may be empty, as every caller here passes.
     */
    public void composeEmail(String[] direcciones, String asunto) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, direcciones);
        intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
