package com.torvaren.bibliobussegovia.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaren.bibliobussegovia.R;
import com.torvaren.bibliobussegovia.entidades.Aviso;

import java.util.ArrayList;

/**
 * Builds rows for Aviso items: the title, the date, and the text shown as HTML in a WebView.
 */
public class AdaptadorAvisos extends ArrayAdapter<Aviso> {

	private LayoutInflater inflater;
	private Context context;
	private int layoutFila;
	
	static class ViewHolderItem {
		TextView tvNombre;
		TextView tvfecha;
		WebView wvcontenido;
	}
	
	public AdaptadorAvisos(Context context, int resource, ArrayList<Aviso> objects) {
		super(context, resource, objects);
		layoutFila=resource;
		// CREAMOS EL INFLADOR
		inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;
		
		// A row is inflated only when none is recycled. Otherwise the cached holder in the tag is
		// reused.
		if(convertView==null){
			convertView = inflater.inflate(layoutFila, null);
			viewHolder= new ViewHolderItem();
			viewHolder.tvNombre = convertView.findViewById(R.id.tvFilaAvisoNombre);
			viewHolder.wvcontenido = convertView.findViewById(R.id.wvFilaAviso);
			viewHolder.tvfecha = convertView.findViewById(R.id.tvFilaAvisoFecha);
			convertView.setTag(viewHolder); // OJO - GUARDAMOS lA REFERENCIA EN ViewHolderItem
			
		} else {
			viewHolder= (ViewHolderItem) convertView.getTag();
		}
		
		Aviso aviso = getItem(position);
		if(aviso!=null){
			viewHolder.tvNombre.setText(aviso.getTitulo());
			// The text is wrapped in a paragraph and loaded as UTF-8 HTML, so markup inside it is
			// rendered rather than shown literally. Loaded with a base URL, it is taken as it is,
			// with no URL decoding of '%' or '#'.
			viewHolder.wvcontenido.loadDataWithBaseURL(null, "<p>"+aviso.getTexto()+"</p>", "text/html; charset=utf-8", "UTF-8", null);
			viewHolder.tvfecha.setText(aviso.getFecha());
		}
		
		return convertView;

	}

}
