package com.daldazo.halflifecalculator.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.halflifecalculator.R;
import com.daldazo.halflifecalculator.objects.Chemical;
import com.daldazo.halflifecalculator.objects.Helper;

import java.util.ArrayList;

/**
 * Lists the chemicals of one cycle. Each row shows the name, dose, schedule, half-life and date
 * range.
 */
public class CycleChemicalListAdapter extends ArrayAdapter<Chemical> {
	private OnChemicalSelectedListener listener;
	
	// ***** VIEWHOLDER ***** //
	private static class ViewHolder {
		private RelativeLayout containerView;
		private TextView titleView;
		private TextView subTitleView;
		private TextView dateFromView;
		private TextView dateToView;
	}
	
	// ***** OTHER METHODS ***** //
	public void setOnChemicalSelectedListener(OnChemicalSelectedListener listener) {
		this.listener = listener;
	}
	
	// ***** CONSTRUCTOR ***** //
	public CycleChemicalListAdapter(Context context, ArrayList<Chemical> chemicals) {
		super(context, 0, chemicals);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
	   final Chemical chemical = getItem(position);
	   View v = convertView;
	   
	   // Inflate a new view for every non-null item
	   if (chemical != null) {
		   // A new row is inflated for each non-null item, so no text from an earlier binding
		   // carries over.
		   ViewHolder viewHolder = new ViewHolder();

		   v = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_cycle_chemical, parent, false);
			viewHolder.containerView = v.findViewById(R.id.containerView);
		    viewHolder.titleView = v.findViewById(R.id.titleView);
		    viewHolder.subTitleView = v.findViewById(R.id.subTitleView);
		    viewHolder.dateFromView = v.findViewById(R.id.dateFromView);
		    viewHolder.dateToView = v.findViewById(R.id.dateToView);

		    // Populate the data into the template view using the data object
		    viewHolder.titleView.setText(chemical.name);
		    
		    // SUBHEADER
		    String text = Helper.getDoubleWithFormattedDecimal(chemical.dose)+" "+Helper.DOSAGES[chemical.dose_unit];

		    // The subtitle already holds the dose and Helper.DOSAGES[dose_unit], so dose_unit must
		    // be a valid index into that array. FREQUENCY_TYPE_EVERY_N_DAYS means a fixed interval of
		    // frequency days. Any other value shows the weekdays taken from days_of_week.
		    if(chemical.frequency_type == Helper.FREQUENCY_TYPE_EVERY_N_DAYS)
		    	text = text + " every "+Helper.getDoubleWithFormattedDecimal(chemical.frequency)+" days";
		    else
				text = text + " on " + Helper.getCycleChemicalDaysOfWeekString(chemical.days_of_week);
		    
		    // The half-life is appended in parentheses without a unit, for example " (HL: x)".
		    text = text + " (HL: "+Helper.getDoubleWithFormattedDecimal(chemical.halfLife)+")";
		    viewHolder.subTitleView.setText(text);
		    
		    // DATE RANGE
		    viewHolder.dateFromView.setText(Helper.getDateFormatted(chemical.start_date));
		    
		    // The end date is shown only when it is later than the start. Otherwise dateToView
		    // keeps whatever text the layout defines.
		    if(chemical.end_date > chemical.start_date)
		    	viewHolder.dateToView.setText(Helper.getDateFormatted(chemical.end_date));
		    
		    viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing until a listener is set.
					if(listener != null)
						listener.selectChemical(position);
				}
			});
		    viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// true consumes the long press so the tap listener does not also fire. Without
					// a listener it returns false.
					boolean success = false;
					
					if(listener != null) {
						listener.confirmDeleteChemical(position);
						success = true;
					}
					
					return success;
				}
			});
		   
		   v.setTag(viewHolder);
	   }
	   
	   // Return the completed view to render on screen
	   return v;
	}
	
	/**
	 * Positions index the list given to the constructor.
	 */
	public interface OnChemicalSelectedListener {
		void selectChemical(int position);
		void confirmDeleteChemical(int position);
	}
}
