/*
 * Opens a full-screen call dialog when an emergency child row is tapped, reading the entry from
 * the same nested list the page's expandable adapter shows. Each number row that has a value gets
 * a dial listener holding this object and the tapped positions. That listener ends in
 * PAGE_Browse_Emergency.dialNumber.
 */
package com.ralrevan.talikhidmat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a call dialog for the tapped emergency entry when it has at least one number.
 */
public class ChildClickListener implements ExpandableListView.OnChildClickListener
{
    /**
     * The outer index is the group position and the inner index is the child position, as the
     * expandable list reports them.
     */
    public final List<List<DATAARRAY_XML>> groups;
	public final PAGE_Browse_Emergency emergency;

    public ChildClickListener(final PAGE_Browse_Emergency emergency, final List<List<DATAARRAY_XML>> groups)
	{
        this.emergency = emergency;
        this.groups = groups;
    }

	@Override
	public boolean onChildClick(ExpandableListView _list,View _view,int _groupPosition,int _childPosition,long id)
	{
		final int groupPosition = _groupPosition;
		final int childPosition = _childPosition;

		// The dialog opens only if at least one number is non-null. parseEmergencyCases stores
		// blank codes as null, so an entry without numbers ignores the tap.
		if(groups.get(_groupPosition).get(_childPosition).secondNumber != null || groups.get(_groupPosition).get(_childPosition).firstNumber != null)
		{
			//prepare variable(s)
			final Dialog callDialog = new Dialog(this.emergency);
			
			// requestFeature must come before setContentView below, because the window refuses
			// feature requests once content is added.
			callDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			callDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			callDialog.setContentView(R.layout.dialog_call);
			callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Touching outside the dialog does not close it.
			callDialog.setCanceledOnTouchOutside(false);
			((RelativeLayout)callDialog.findViewById(R.id.relativelayout_call_number_1)).setVisibility(View.VISIBLE);
			((RelativeLayout)callDialog.findViewById(R.id.relativelayout_call_number_2)).setVisibility(View.VISIBLE);
			
			// A missing number shows "-" and its row gets no click listener, so a dial listener
			// never sees a null number.
			if(groups.get(_groupPosition).get(_childPosition).firstNumber != null)
			{
				((TextView)callDialog.findViewById(R.id.textview_number_1)).setText(groups.get(_groupPosition).get(_childPosition).firstNumber.trim());
				((RelativeLayout)callDialog.findViewById(R.id.relativelayout_call_number_1)).setOnClickListener(new DialFirstClickListener(this,groupPosition,childPosition));
			}
			else ((TextView)callDialog.findViewById(R.id.textview_number_1)).setText("-");				
			if(groups.get(_groupPosition).get(_childPosition).secondNumber != null)
			{
				((TextView)callDialog.findViewById(R.id.textview_number_2)).setText(groups.get(_groupPosition).get(_childPosition).secondNumber.trim());
				((RelativeLayout)callDialog.findViewById(R.id.relativelayout_call_number_2)).setOnClickListener(new DialSecondClickListener(this,groupPosition,childPosition));
			}
			else ((TextView)callDialog.findViewById(R.id.textview_number_2)).setText("-");				
			
			//show dialog
			callDialog.show();	
		}
		
		// Returning false reports the click to the list as not handled.
		return false;
	}
}
