package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrevan.talikhidmat.DATAARRAY_XML;
import com.ralrevan.talikhidmat.R;

import java.util.List;

/**
 * ExpandableListView adapter over parallel lists: group i owns the child list at index i. The row
 * layouts are looked up by name, and each row fills whichever of the text views below its layout
 * holds; a blank or null value hides its view.
 */
public class DataExpandableAdapter extends BaseExpandableListAdapter {
	public LayoutInflater inflater;
	public List<DATAARRAY_XML> groups;
	public List<List<DATAARRAY_XML>> children;
	public int groupLayoutId, childLayoutId;

	public DataExpandableAdapter(Context context, List<DATAARRAY_XML> groups, List<List<DATAARRAY_XML>> children, String groupLayoutName, String childLayoutName) {
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		groupLayoutId = context.getResources().getIdentifier(groupLayoutName, "layout", context.getPackageName());
		childLayoutId = context.getResources().getIdentifier(childLayoutName, "layout", context.getPackageName());
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) view = inflater.inflate(groupLayoutId, parent, false);
		bindRow(view, groups.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) view = inflater.inflate(childLayoutId, parent, false);
		bindRow(view, children.get(groupPosition).get(childPosition));
		return view;
	}

	/**
	 * The feedback rows carry their remark in the first field (showArrow); the emergency rows carry
	 * "true" there, and their layouts have no textDesc to show it.
	 */
	public void bindRow(View view, DATAARRAY_XML row) {
		bindText(view, R.id.textDesc, row.showArrow);
		bindText(view, R.id.textTitle, row.title);
		bindText(view, R.id.textSubtitle, row.subtitle);
		bindText(view, R.id.textDetail, row.primaryPhone);
		bindText(view, R.id.textDate, row.secondaryPhone);
		bindText(view, R.id.textStatus, row.firstNumber);
		bindText(view, R.id.textInfo, row.secondNumber);
	}

	public void bindText(View view, int id, String value) {
		TextView text = (TextView) view.findViewById(id);
		if (text == null) return;
		text.setText(value == null ? "" : value);
		text.setVisibility(value == null || value.trim().equals("") ? View.GONE : View.VISIBLE);
	}
}
