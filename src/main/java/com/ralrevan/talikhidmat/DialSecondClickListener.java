/*
 * Dials the second number of one emergency entry when its dialog row is tapped. It looks the
 * number up again at click time through the parent listener's list, using the stored group and
 * child positions.
 */
package com.ralrevan.talikhidmat;

import android.view.View;

public class DialSecondClickListener implements View.OnClickListener
{

    public final ChildClickListener parent;
    public final int groupPosition;
    public final int childPosition;

    public DialSecondClickListener(final ChildClickListener parent, final int groupPosition, final int childPosition)
    {
        this.parent = parent;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
    
	@Override
	public void onClick(View v)
	{
        parent.emergency.dialNumber(parent.groups.get(groupPosition).get(childPosition).secondNumber.trim());
	}

}
