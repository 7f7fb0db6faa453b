/*
 * Shows each Cycle as a row in the cycle-chemical item layout, filling only the title and the two
 * date views, and passes taps on to an OnCycleSelectedListener by position. The dates come from
 * start_date and end_date, which DataBaseAdapter.getAllCycles fills from the cycle's chemicals
 * whenever Helper.getCycleDateRange returns a range. A tap calls selectCycle and a long press
 * calls confirmDeleteCycle.
 */
package com.daldazo.halflifecalculator.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.objects.Cycle;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;

public class CycleListAdapter extends ArrayAdapter<Cycle> {
	/**
	 * Read at event time; while null, taps are ignored and long presses are not consumed.
	 */
	private OnCycleSelectedListener listener;
	
	// ***** VIEWHOLDER ***** //
	private static class ViewHolder {
		private RelativeLayout containerView;
		private TextView titleView;
		private TextView dateFromView;
		private TextView dateToView;
	}
	
	// ***** OTHER METHODS ***** //
	public void setOnCycleSelectedListener(OnCycleSelectedListener listener) {
		this.listener = listener;
	}
	
	// ***** CONSTRUCTOR ***** //
	public CycleListAdapter(Context context, ArrayList<Cycle> cycles) {
		super(context, 0, cycles);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
	   final Cycle cycle = getItem(position);
	   // A null item returns convertView unchanged, and that value may be null.
	   View v = convertView;
	   
	   // Inflate a new view for every non-null item
	   if (cycle != null) {
		   ViewHolder viewHolder = new ViewHolder();

		   // Inflated with a null root, so the root's layout_ attributes are not resolved against
		   // the ListView; the layout's subtitle view is left untouched.
		   v = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_cycle_chemical, null);
		   viewHolder.containerView = v.findViewById(R.id.containerView);
	       viewHolder.titleView = v.findViewById(R.id.titleView);
	       viewHolder.dateFromView = v.findViewById(R.id.dateFromView);
	       viewHolder.dateToView = v.findViewById(R.id.dateToView);
	       
	       // Populate the data into the template view using the data object
	       viewHolder.titleView.setText(cycle.name);
	       
		   // Both dates must be non-zero to be shown; for example, a set start_date with end_date
		   // 0 leaves both views with the layout's own text.
		   if(cycle.start_date != 0 && cycle.end_date != 0) {
		       viewHolder.dateFromView.setText(Helper.getDateFormatted(cycle.start_date));
		       viewHolder.dateToView.setText(Helper.getDateFormatted(cycle.end_date));
		   }
		   
		   viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.selectCycle(position);
				}
			});
	       viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean success = false;
					
					if(listener != null) {
						listener.confirmDeleteCycle(position);
						success = true;
					}
					
					// true consumes the long press so no click follows it.
					return success;
				}
			});
	       
	       v.setTag(viewHolder);
	   }
	   
	   // Return the completed view to render on screen
	   return v;
	}
	
	public interface OnCycleSelectedListener {
		void selectCycle(int position);
		void confirmDeleteCycle(int position);
	}
}
