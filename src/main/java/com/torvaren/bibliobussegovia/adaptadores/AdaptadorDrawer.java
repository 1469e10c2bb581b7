/*
 * Supplies the rows of a navigation drawer list from ItemDrawer items, each row showing the item's
 * title in one TextView. getView inflates the row layout only when no view is given for reuse. It
 * keeps the TextView in a ViewHolderItem stored as the row's tag and reads it back from there on
 * reuse.
 */
package com.torvaren.bibliobussegovia.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaren.bibliobussegovia.R;
import com.torvaren.bibliobussegovia.entidades.ItemDrawer;

import java.util.ArrayList;

public class AdaptadorDrawer extends ArrayAdapter<ItemDrawer> {

	private LayoutInflater inflater;
	private Context context;
	private int layoutFila;
	
	static class ViewHolderItem {
		TextView tvDrawer;
	}
	
	public AdaptadorDrawer(Context context, int resource, ArrayList<ItemDrawer> objects) {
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
			viewHolder.tvDrawer = convertView.findViewById(R.id.tvFilaDrawer);
			convertView.setTag(viewHolder); // OJO - GUARDAMOS lA REFERENCIA EN ViewHolderItem
			
		} else {
			viewHolder= (ViewHolderItem) convertView.getTag();
		}
		
		
		ItemDrawer item = getItem(position);
		if(item!=null){
			viewHolder.tvDrawer.setText(item.getTitle());
			// The title is also set as the TextView's own tag, apart from the row's tag that holds
			// the ViewHolderItem, so it can be read back from this TextView with getTag().
			viewHolder.tvDrawer.setTag(item.getTitle());
		}
		
		return convertView;

	}

}
