/*
 * Supplies the rows of a list of Ruta items, each row showing the route's name and its
 * observaciones text. getView reuses a given row view and finds its two TextViews through the
 * ViewHolderItem kept in the row's tag. It inflates and tags a new row only when none is given.
 */
package com.torvaren.bibliobussegovia.adaptadores;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaren.bibliobussegovia.R;
import com.torvaren.bibliobussegovia.entidades.Ruta;

import java.util.ArrayList;

public class AdaptadorRutas extends ArrayAdapter<Ruta> {

	private LayoutInflater inflater;
	private Context context;
	private int layoutFila;
	
	static class ViewHolderItem {
		TextView tvNombre;
		TextView tvObservaciones;
	}
	
	public AdaptadorRutas(Context context, int resource, ArrayList<Ruta> objects) {
		super(context, resource, objects);
		layoutFila=resource;
		// CREAMOS EL INFLADOR
		inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;
		
		if(convertView==null){
			convertView = inflater.inflate(layoutFila, null);
			viewHolder= new ViewHolderItem();
			viewHolder.tvNombre = convertView.findViewById(R.id.tvNombreRuta);
			viewHolder.tvObservaciones = convertView.findViewById(R.id.tvObservaciones);
 			convertView.setTag(viewHolder); // OJO - GUARDAMOS lA REFERENCIA EN ViewHolderItem
			
		} else {
			viewHolder= (ViewHolderItem) convertView.getTag();
		}
		
		Ruta ruta = getItem(position);
		if(ruta!=null){
			viewHolder.tvNombre.setText(ruta.getNombre());
			// Observaciones is read as HTML, so its tags become styled text rather than literal
			// markup; this one-argument fromHtml is the legacy form, deprecated since API 24.
			viewHolder.tvObservaciones.setText(Html.fromHtml(ruta.getObservaciones()));
		
		}
		
		return convertView;

	}

}
