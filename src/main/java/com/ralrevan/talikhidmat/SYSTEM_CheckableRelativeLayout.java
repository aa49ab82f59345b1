/*
 * Makes a RelativeLayout act as a Checkable by forwarding isChecked, setChecked and toggle to a
 * descendant view. That view's id comes from the app-namespace "checkable" attribute. Each call
 * looks the view up again. When no view is found, isChecked reports false and the other two calls
 * do nothing.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class SYSTEM_CheckableRelativeLayout extends RelativeLayout
        implements Checkable
{
    public final String attrNamespace = "http://schemas.android.com/apk/res-auto";
    public final String checkableAttr = "checkable";

    public int checkableId;
    public Checkable checkedView;

    public SYSTEM_CheckableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The attribute is read from attrs directly, so this constructor needs a non-null attrs. A
        // missing attribute gives id 0, which the lookups then treat like any other id.
        this.checkableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checkable", 0);
    }

    public boolean isChecked()
    {
        // The cast throws ClassCastException if the view with this id is not Checkable. A null
        // result falls through to the false and return branches.
        this.checkedView = ((Checkable)findViewById(this.checkableId));
        if (this.checkedView == null)
        {
            return false;
        }

        return this.checkedView.isChecked();
    }

    public void setChecked(boolean checked)
    {
        this.checkedView = ((Checkable)findViewById(this.checkableId));
        if (this.checkedView == null)
        {
            return;
        }

        this.checkedView.setChecked(checked);
    }

    public void toggle()
    {
        this.checkedView = ((Checkable)findViewById(this.checkableId));
        if (this.checkedView == null)
        {
            return;
        }

        this.checkedView.toggle();
    }
}
