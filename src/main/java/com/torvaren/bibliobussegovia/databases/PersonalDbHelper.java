package com.torvaren.bibliobussegovia.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Opens BiblioBusDB and keeps a Carnet table of photos stored as JPEG blobs.
 */
public class PersonalDbHelper {
	
	// Nombre de la base de datos
	private static final String DATABASE_NAME = "BiblioBusDB";
	private SQLiteDatabase db;
 	
 	//  -----------------------------------------------------Nombres de las tablas de la base de datos
	
	private static final String DATABASE_TABLE_CARNET = "Carnet";
	
	// Query SQL de creación de la tabla Carnet
	
	private static final String DATABASE_CREATE_CARNET =
        "create table IF NOT EXISTS " + DATABASE_TABLE_CARNET + "(_id integer primary key autoincrement, "
        + "foto BLOB);";

    // Array de todos los nombres de columnas
    
    private static final String[] arrayNombresCarnet = {"_id", "foto"
	};


	
	public PersonalDbHelper(Context context){
		// openOrCreateDatabase creates the file if it is missing. IF NOT EXISTS lets the create
		// statement run on every construction without failing on an existing table.
		db = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
		
		db.execSQL(DATABASE_CREATE_CARNET);
	}
	
	public boolean isOpen(){
		return db.isOpen();
	}
	
	public void close(){
		db.close();
	}
	
	
	//---Inserta una foto en la tabla carnet
	public void insertarCarnet(Bitmap foto) 
	{
		
		ContentValues valores = new ContentValues();
		
		// A null bitmap stores a null foto value.
		valores.put("foto",imageToByteArray(foto));
		
		db.insert(DATABASE_TABLE_CARNET, null, valores); 
	}

	
	//---Borra la foto con el id proporcionado de la tabla Carnet
	public void deleteFoto(long rowId){
		// rowId is concatenated into the where clause. For example, 5 gives "_id=5".
		db.delete(DATABASE_TABLE_CARNET, 
				"_id" + "=" + rowId, null);
	}
	
	//---Borra todas las fotos de la tabla Carnet
	public void resetearBD(){
		// A null where clause deletes every row.
		db.delete(DATABASE_TABLE_CARNET, null, null);

	}
	
	/**
	 * Recoge todas las fotos de la tabla Carnet
	 * 
	 * @return Una array de Bitmap con el contenido de la tabla Carnet
	 */
	public ArrayList<Bitmap> getFotos(){
		ArrayList<Bitmap> fotos = new ArrayList<Bitmap>();
		
 		int i;
		try {
			Cursor c = db.query(DATABASE_TABLE_CARNET, arrayNombresCarnet, 
		        	null, null, 
		        	null, null, null);
		
			// Recorremos todos los elementos del Cursor para extraer su contenido
			int tamCursor = c.getCount();
			c.moveToFirst();
		    
			// Column 1 is foto, per arrayNombresCarnet. A null foto, or bytes that decodeByteArray
			// cannot decode, give a null that is still added to the list.
			for (i=0; i<tamCursor;i++){
				byte[] imagen=c.getBlob(1);
				Bitmap foto=imagen==null ? null : BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
		    	fotos.add(foto);
		    	c.moveToNext();
			}
			
			c.close();
		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		}
		
		return fotos;
	}


	
    // need to convert image to byte array in order to store to blob  
    private byte[] imageToByteArray(Bitmap image){  
    	  
    	  byte[] data = null;   
    	  if(image!=null){
    	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
    	    // JPEG at quality 80 is lossy and drops transparency, so a photo read back is not
    	    // identical to the one stored.
    	    image.compress(Bitmap.CompressFormat.JPEG, 80 , byteArrayOutputStream);
    	    data = byteArrayOutputStream.toByteArray();  
    	    return data;   
    	  }else{
    		  return null;
    	  }
    }

	
}
