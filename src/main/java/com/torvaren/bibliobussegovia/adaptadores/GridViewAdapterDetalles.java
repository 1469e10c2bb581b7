/*
 * Supplies the cells of a grid from a list of FechaBonita items, each cell showing the day, month,
 * year and weekday strings the item already holds. getView inflates a cell only when none is given
 * for reuse. It caches the cell's four TextViews in a ViewHolder kept as the cell's tag and fills
 * them from the item at that position.
 */
package com.torvaren.bibliobussegovia.adaptadores;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaren.bibliobussegovia.R;
import com.torvaren.bibliobussegovia.entidades.FechaBonita;

import java.util.ArrayList;

public class GridViewAdapterDetalles extends ArrayAdapter {

	private Context context;
	private int layoutResourceId;
	private ArrayList<FechaBonita> data = new ArrayList<FechaBonita>();

	public GridViewAdapterDetalles(Context context, int layoutResourceId, ArrayList<FechaBonita> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The inflater comes from the context cast to Activity, so the adapter must be built
			// with an Activity; any other Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflating against parent with attachToRoot false applies the grid's layout params to
			// the cell without adding it, since the grid adds the returned view itself.
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.dia = row.findViewById(R.id.tvDia);
			holder.mes = row.findViewById(R.id.tvMes);
			holder.ano = row.findViewById(R.id.tvAno);
			holder.diasemana = row.findViewById(R.id.tvDiaSemana);
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Reads the list given to the constructor, the same list that was passed to the
		// ArrayAdapter base.
		FechaBonita fecha = data.get(position);
		holder.dia.setText(fecha.getDia());
		holder.ano.setText(fecha.getAno());
		holder.mes.setText(fecha.getMes());
		holder.diasemana.setText(fecha.getDiasemana());
		return row;
	}

	static class ViewHolder {
		TextView dia;
		TextView mes;
		TextView ano;
		TextView diasemana;
	}
}
