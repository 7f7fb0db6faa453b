/*
 * Shows each catalogue Chemical as a title/subtitle row with its name and half-life, and passes
 * taps on to an OnChemicalSelectedListener by list position. A tap calls selectChemical and a long
 * press calls confirmDeleteChemical. The listener field is read only when an event fires, so it
 * may be set before or after rows are built.
 */
package com.daldazo.halflifecalculator.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;

public class ChemicalListAdapter extends ArrayAdapter<Chemical> {
	/**
	 * Stays null until setOnChemicalSelectedListener is called; while null, taps do nothing and
	 * long presses are not consumed.
	 */
	private OnChemicalSelectedListener listener;
	
	// ***** VIEWHOLDER ***** //
	private static class ViewHolder {
		private LinearLayout containerView;
		private TextView titleView;
		private TextView subTitleView;
	}
	
	// ***** OTHER METHODS ***** //
	public void setOnChemicalSelectedListener(OnChemicalSelectedListener listener) {
		this.listener = listener;
	}
	
	// ***** CONSTRUCTOR ***** //
	public ChemicalListAdapter(Context context, ArrayList<Chemical> chemicals) {
		// Resource id 0 is passed because getView inflates its own layout and does not use
		// ArrayAdapter's default row view.
		super(context, 0, chemicals);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
	   final Chemical chemical = getItem(position);
	   // If getItem returns null, no row is built and convertView is returned as is, even if it is
	   // null.
	   View v = convertView;
	   
	   // Inflate a new view for every non-null item
	   if (chemical != null) {
		   ViewHolder viewHolder = new ViewHolder();

		   // A new row is inflated on every call with a non-null item; attachToRoot false leaves
		   // adding the row to the ListView while parent still supplies the layout params.
		   v = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_title_subtitle, parent, false);
		   viewHolder.containerView = v.findViewById(R.id.containerView);
	       viewHolder.titleView = v.findViewById(R.id.titleView);
	       viewHolder.subTitleView = v.findViewById(R.id.subTitleView);
	       
	       // Populate the data into the template view using the data object
	       viewHolder.titleView.setText(chemical.name);
	       
	       String text = "HL: "+Helper.getDoubleWithFormattedDecimal(chemical.halfLife)+" DAYS";
	       viewHolder.subTitleView.setText(text);
	       viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is built, so it is the adapter index at
					// that moment.
					if(listener != null)
						listener.selectChemical(position);
				}
			});
	       viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean success = false;
					
					if(listener != null) {
						listener.confirmDeleteChemical(position);
						success = true;
					}
					
					// Returning true consumes the long press so no click follows it; with no
					// listener, false lets the event pass on.
					return success;
				}
			});
	       
	       v.setTag(viewHolder);
	   }
	   
	   // Return the completed view to render on screen
	   return v;
	}
	
	public interface OnChemicalSelectedListener {
		void selectChemical(int position);
		void confirmDeleteChemical(int position);
	}
}
