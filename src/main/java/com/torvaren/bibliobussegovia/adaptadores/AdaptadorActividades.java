/*
 * Supplies the rows of a list of Evento items, each showing the event's name, its description and
 * its start date split into year, short month, day and weekday. getView inflates the row layout
 * only when no view is given for reuse. It keeps the six TextViews in a ViewHolderItem stored as
 * the row's tag, and on reuse reads them back from there. It then fills them from the item at that
 * position. The four date views depend on the start date string being parseable.
 */
package com.torvaren.bibliobussegovia.adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaren.bibliobussegovia.R;
import com.torvaren.bibliobussegovia.entidades.Evento;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdaptadorActividades extends ArrayAdapter<Evento> {

	private LayoutInflater inflater;
	private Context context;
	private int layoutFila;
	
	/**
	 * Holds a row's TextViews so a reused row is filled without calling findViewById again; one
	 * instance lives in each row view's tag.
	 */
	static class ViewHolderItem {
		TextView tvNombre;
		TextView tvObservaciones;
		TextView dia;
		TextView mes;
		TextView ano;
		TextView diasemana;
	}
	
	public AdaptadorActividades(Context context, int resource, ArrayList<Evento> objects) {
		super(context, resource, objects);
		layoutFila=resource;
		// CREAMOS EL INFLADOR
		inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;
		
		// A null convertView means there is no row to reuse; otherwise its tag is taken to be the
		// ViewHolderItem set when it was first inflated.
		if(convertView==null){
			convertView = inflater.inflate(layoutFila, null);
			viewHolder= new ViewHolderItem();
			viewHolder.tvNombre = convertView.findViewById(R.id.tvNombreRuta);
			viewHolder.tvObservaciones = convertView.findViewById(R.id.tvObservaciones);
			viewHolder.dia = convertView.findViewById(R.id.tvDia);
			viewHolder.mes = convertView.findViewById(R.id.tvMes);
			viewHolder.ano = convertView.findViewById(R.id.tvAno);
			viewHolder.diasemana = convertView.findViewById(R.id.tvDiaSemana);
			convertView.setTag(viewHolder); // OJO - GUARDAMOS lA REFERENCIA EN ViewHolderItem
			
		} else {
			
			viewHolder= (ViewHolderItem) convertView.getTag();
		}
		
		Evento evento = getItem(position);
		if(evento!=null){
			viewHolder.tvNombre.setText(evento.getNombre());
			
			viewHolder.tvObservaciones.setText(evento.getDescripcion());
			try {	
				SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
				// If the date is not in yyyy-MM-dd form, parse throws and the catch hides the four
				// date views. Everything below runs only after a successful parse, and shows them
				// again in a recycled row that had hidden them.
				Date fechaInicio = formato.parse(evento.getFechaInicio());
		        

				viewHolder.ano.setVisibility(View.VISIBLE);
				viewHolder.dia.setVisibility(View.VISIBLE);
				viewHolder.diasemana.setVisibility(View.VISIBLE);
				viewHolder.mes.setVisibility(View.VISIBLE);
								
				// Every formatter here uses the default locale and time zone, as the parse did, so
				// the shown day matches the parsed date.
				SimpleDateFormat ano = new SimpleDateFormat("yyyy");
				viewHolder.ano.setText(ano.format(fechaInicio));
				
				SimpleDateFormat mes = new SimpleDateFormat("MMM");
				
				String mesmod=mes.format(fechaInicio);
				int chivato=mesmod.length();
				Log.d("tamaño",chivato+" ");
 				// Cuts the month to three characters whatever length the locale's abbreviation
 				// has: a five-character abbreviation gives dif 2, and substring(0, 3) keeps its
 				// first three characters, which are then upper-cased.
 				if (mesmod.length()>3){
 					int dif=(mesmod.length()-3);
					mesmod=mesmod.substring(0, (mesmod.length())-dif);
				}
				
				viewHolder.mes.setText(mesmod.toUpperCase());
				
				SimpleDateFormat dia = new SimpleDateFormat("dd");
				viewHolder.dia.setText(dia.format(fechaInicio));
				
				// EEEE gives the full weekday name; unlike the month, it is neither cut nor
				// upper-cased.
				SimpleDateFormat diasemana = new SimpleDateFormat("EEEE");
				viewHolder.diasemana.setText(diasemana.format(fechaInicio));
				
								
			} catch (Exception e) {
 				viewHolder.ano.setVisibility(View.GONE);
				viewHolder.dia.setVisibility(View.GONE);
				viewHolder.diasemana.setVisibility(View.GONE);						
				viewHolder.mes.setVisibility(View.GONE);
				e.printStackTrace();
			}	
		
		}
		
		return convertView;

	}
}
