package com.torvaren.bibliobussegovia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.torvaren.bibliobussegovia.databases.PersonalDbHelper;
import com.torvaren.bibliobussegovia.entidades.MarshMallowPermission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentCarnet extends Fragment{

    private String mCurrentPhotoPath;
    private ImageView foto;
    private String imageFileName;
    private final int CAMERA_REQUEST_FOTO = 1;
    private PersonalDbHelper db;
    private View layout;
    private MarshMallowPermission marshMallowPermission;
    private ArrayList<Bitmap> listaFotos;
    private Button btnTomarfoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_carnet, container, false);

        marshMallowPermission = new MarshMallowPermission(getActivity());

        foto = layout.findViewById(R.id.ivFotoCarnet);

        btnTomarfoto = layout.findViewById(R.id.btnTomarFoto);
        btnTomarfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(marshMallowPermission.checkPermissionForExternalStorage() && marshMallowPermission.checkPermissionForCamera()){
                    try {
                        File photoFile = createImageFile();

                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                        Log.d("Aliot image path", mCurrentPhotoPath + " hola 2");

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // getUriForFile only accepts files under a path declared for this
                        // authority in the app's FileProvider configuration, and throws
                        // IllegalArgumentException otherwise. The camera app receives a content
                        // URI, not the raw path.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(layout.getContext(), "com.torvaren.bibliobussegovia.fileprovider", photoFile));
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST_FOTO); // con esto se pide una foto con la cálidad original, por eso se guarda en el archivo que se pasa como parámetro
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Only one permission is requested per tap, camera first. After it is granted
                    // the user must tap again to be asked for storage, and once more to take the
                    // photo.
                    if(!marshMallowPermission.checkPermissionForCamera())
                        marshMallowPermission.requestPermissionForCamera();
                    else
                        if(!marshMallowPermission.checkPermissionForExternalStorage())
                            marshMallowPermission.requestPermissionForExternalStorage();
                }
            }
        });


        db = new PersonalDbHelper(layout.getContext());
        listaFotos = db.getFotos();
        db.close();
        // Only the first stored bitmap is displayed. With none stored, the ImageView keeps
        // whatever the layout sets.
        if(listaFotos.size()>0){
            foto.setImageBitmap(listaFotos.get(0));
        }

        return layout;
    }

    /**
     * Crea un archivo temporal en la carpeta de imágenes de la app donde se guardará la foto y guarda su ruta
     * @return el archivo creado
     * @throws IOException si no se puede crear el archivo
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = layout.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a random number between prefix and suffix, so two photos taken
        // within the same second still get distinct names. If getExternalFilesDir returned null,
        // the file goes to the system temp directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("Aliot image path", image.getAbsolutePath() + " hola");
        Log.d("Aliot image path", mCurrentPhotoPath + " hola");

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("code", requestCode+"");
        if(requestCode==CAMERA_REQUEST_FOTO) {
            // decodeFile returns null when the file is empty or cannot be decoded as an image, and
            // then the stored photo is kept.
            Bitmap bm = resultCode == Activity.RESULT_OK ? BitmapFactory.decodeFile(mCurrentPhotoPath) : null;
            if (bm != null) {
                foto.setImageBitmap(bm);

                db = new PersonalDbHelper(layout.getContext());

                db.resetearBD();
                db.insertarCarnet(bm);
                db.close();

            } else {
                Toast.makeText(layout.getContext(), "La foto no se ha guardado correctamente", Toast.LENGTH_LONG).show();
            }
            // The JPEG is only a hand-off from the camera app. Once its bitmap is stored through
            // PersonalDbHelper, or the photo failed, the file is removed, so the database copy is
            // what later visits show.
            if (mCurrentPhotoPath != null) {
                new File(mCurrentPhotoPath).delete();
            }
        }
    }


}
