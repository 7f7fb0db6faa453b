package com.daldazo.halflifecalculator.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daldazo.halflifecalculator.objects.Helper;

/**
 * Dialog built from a caller-supplied layout with OK and Cancel buttons. Type, layout, title and
 * keyboard flag travel in the arguments bundle, so they survive the fragment being re-created. A
 * listener that is a fragment is kept as the target fragment, so a re-created dialog finds it again.
 */
public class CustomDialogFragment extends DialogFragment {
	private int type;
	private int layoutId;
	private String title;
	private CustomDialogListener listener;
	public View dialogLayout;
	public int randomInt = 0;
	public boolean showKeyboard = false;
	
	/**
	 * These type codes let a shared listener tell which dialog answered, through getType().
	 */
	public final static int TYPE_CYCLE_CREATE = 0;
	public final static int TYPE_CHEMICAL_CREATE = 1;
	public final static int TYPE_CHEMICAL_UPDATE = 2;
	public final static int TYPE_CYCLE_CHEMICAL_DOSE = 3;
	public final static int TYPE_CYCLE_CHEMICAL_FREQUENCY = 4;
	
	// ***** INTERFACE CLASS ***** //
	public interface CustomDialogListener {
		void onDialogCreated(CustomDialogFragment dialog);
		void onDialogPositiveClick(CustomDialogFragment dialog);
		void onDialogNegativeClick(CustomDialogFragment dialog);
	}
	
	// ***** OTHER METHODS ***** //
	public void setCustomDialogListener(CustomDialogListener listener) {
		this.listener = listener;
		if (listener instanceof Fragment) setTargetFragment((Fragment) listener, 0);
	}
	
	// ***** FACTORY METHOD ***** //
	public static CustomDialogFragment newInstance(int type, int layoutId, String title, boolean showKeyboard) {
		// Always create through this method. onAttach reads every setting from getArguments().
		CustomDialogFragment f = new CustomDialogFragment();

        // Supply the dialog settings as arguments.
        Bundle args = new Bundle();
        args.putInt(Helper.KEY_TYPE, type);
        args.putInt(Helper.KEY_LAYOUT_ID, layoutId);
        args.putString(Helper.KEY_TITLE, title);
        args.putBoolean(Helper.KEY_SHOW_KEYBOARD, showKeyboard);
        f.setArguments(args);

        return f;
	}
	
	// ***** DIALOG EVENTS METHODS ***** //
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because AlertDialog supplies its own container. It is kept in
        // dialogLayout so the listener can read and fill its fields.
        dialogLayout = inflater.inflate(layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the positive button event back to the listener
                       listener.onDialogPositiveClick(CustomDialogFragment.this);
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the negative button event back to the listener
                       listener.onDialogNegativeClick(CustomDialogFragment.this);
                   }
               });
        
        // A null or empty title leaves the dialog without a title.
        if(title != null && title.length() > 0)
        	builder.setTitle(title);
        
		// Runs after dialogLayout is inflated and before create(), so the listener can prefill the
		// views. The listener must be set before the dialog is shown, or be the target fragment
		// that onAttach takes it back from, because it is called here unconditionally.
		listener.onDialogCreated(this);
        
        AlertDialog dialog = builder.create();
        
        // Shows the soft keyboard as soon as the dialog opens, for layouts that start with text
        // entry.
        if(showKeyboard)
        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
       
        return dialog;
    }
	
	// ***** LIFECYCLE METHODS ***** //
	@Override
    public void onAttach(Context context) {
		// onAttach runs before onCreateDialog, so layoutId, title and showKeyboard are set by the
		// time the dialog is built.
		super.onAttach(context);
		
		type = getArguments().getInt(Helper.KEY_TYPE);
		layoutId = getArguments().getInt(Helper.KEY_LAYOUT_ID);
		title = getArguments().getString(Helper.KEY_TITLE);
		showKeyboard = getArguments().getBoolean(Helper.KEY_SHOW_KEYBOARD);
		if (listener == null) listener = (CustomDialogListener) getTargetFragment();
	}
	
	public int getType() {
		return type;
	}
}
