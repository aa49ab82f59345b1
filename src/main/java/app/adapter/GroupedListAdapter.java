/*
 * Adapts a map of group names to lists of numeric index strings, plus a list of HashMap records,
 * into a ListView that shows a header row before each non-empty group. The constructor and refresh
 * flatten the map into itemList, where header keys and index strings are mixed in map iteration
 * order. getItemViewType, isEnabled, getItemId and getView all classify a position by checking its
 * string against headerKeys. Item rows then parse the index string to read the matching record
 * from groups. Header icons are looked up through sourceMap and iconMap.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevan.talikhidmat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupedListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Resources resources;

	// Each header key followed by the indices of its items in groups
	public ArrayList itemList = new ArrayList();
	/**
	 * Holds every key of the source map, including keys whose list is empty; a position counts as
	 * a header whenever its string is found here, so index strings must never equal a header key.
	 */
	public ArrayList headerKeys = new ArrayList();

	public int headerLayout, itemLayout;
	public String packageName;
	public List groups;
	public ListMap iconMap, sourceMap;

	/**
	 * BaseAdapter requires view types in the range 0 to typeCount-1: items use 0, headers use 1.
	 */
	public final int typeCount = 2;
	public final int itemType = 0;
	public final int headerType = 1;

	/**
	 * Only header rows follow this flag; item rows report enabled regardless.
	 */
	public Boolean enabledFlag = true;

	public static class GroupItemHolder {
		public TextView label;
		public ImageView icon;
	}

	public int iconResId;

	public void setItemsEnabled(boolean flag) {
		enabledFlag = flag;
	}

	public GroupedListAdapter(Context context, ListMap map, List data, int headerLayout, int itemLayout, ListMap iconMap) {
		inflater = LayoutInflater.from(context);
		resources = context.getResources();

		packageName = context.getPackageName();

		this.headerLayout = headerLayout;
		this.itemLayout = itemLayout;
		this.groups = data;
		this.iconMap = iconMap;
		this.sourceMap = map;

		// Example: map {"A": ["0","2"], "B": []} gives headerKeys ["A","B"] and itemList
		// ["A","0","2"], because a header is only added together with its group's first value.
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {

			String key = (String) entry.getKey();

			headerKeys.add(key);

			ArrayList list = (ArrayList) map.get(key);

			for (int i = 0; i < list.size(); i++) {

				if (!itemList.contains(key)) {
					itemList.add(key);
				}

				String value = (String) list.get(i);

				itemList.add(value);

			}

		}

	}

	/**
	 * Rebuilds itemList and headerKeys exactly as the constructor does, but does not notify the
	 * list; call notifyDataSetChanged afterwards so the rows are redrawn.
	 */
	public void refresh(ListMap map, List data) {

		itemList.clear();
		headerKeys.clear();
		// Empties the previous groups list object itself before the field is pointed at data.
		this.groups.clear();

		this.groups = data;

		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {

			String key = (String) entry.getKey();

			headerKeys.add(key);

			ArrayList list = (ArrayList) map.get(key);

			for (int i = 0; i < list.size(); i++) {

				if (!itemList.contains(key)) {
					itemList.add(key);
				}

				String value = (String) list.get(i);

				itemList.add(value);

			}

		}

	}

	@Override
	public int getCount() { return itemList.size(); }

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Header rows get 0, item rows the integer in their record's "id" field; a missing or
		// non-numeric id throws and is caught, leaving -1.
		int id = -1;

		try {
			id = (!headerKeys.contains( ((String) itemList.get(position)) )) ? Integer.parseInt((String) ((HashMap) groups.get(Integer.parseInt((String) itemList.get(position)))).get("id")): 0;
		} catch (Exception e) {

		}
		
		return id;

	}

	@Override
	public int getViewTypeCount() { return typeCount; }

	@Override
	public int getItemViewType(int position) {
		if (headerKeys.contains( ((String) itemList.get(position)) )) {
			return headerType;
		} else {
			return itemType;
		}

	}

	@Override
	public boolean isEnabled(int position) {
		return (headerKeys.contains( ((String) itemList.get(position)) )) ? enabledFlag : true;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {

		GroupItemHolder holder;

		// ListView only passes a recycled view of the same view type, so the stored holder matches
		// the inflated layout.
		if (view == null) {

			holder = new GroupItemHolder();

			switch (getItemViewType(pos)) {
				case itemType :

					view = inflater.inflate(itemLayout, null);

					holder.label = (TextView)view.findViewById(R.id.textTitle);
					holder.icon = (ImageView)view.findViewById(R.id.imageIcon);

					break;
				case headerType :

					view = inflater.inflate(headerLayout, null);

					holder.label = (TextView)view.findViewById(R.id.textHeader);
					// Headers get an icon view only when an icon map was supplied, which matches
					// the early exit in the header case below.
					if (iconMap != null) {
						holder.icon = (ImageView)view.findViewById(R.id.imageHeader);
					}

					break;
			}

			view.setTag(holder);

		} else { holder = (GroupItemHolder) view.getTag(); }

		switch (getItemViewType(pos)) {

			case itemType :

				// The item's label is the record value under key "1", found by parsing the row's
				// index string into a position in groups.
				holder.label.setText((CharSequence) ((HashMap) groups.get(Integer.parseInt((String) itemList.get(pos)))).get("1"));

				// "icon" must be a non-null String. When it is empty, the image view is cleared.
				if ( ((String) ((HashMap) groups.get(Integer.parseInt((String) itemList.get(pos)))).get("icon")).isEmpty()) {
					if (holder.icon != null) holder.icon.setImageDrawable(null);
					break;
				}

				try {
					// getIdentifier resolves the drawable by name in this package and returns 0
					// when no such drawable exists; any exception, such as a missing icon view, is
					// swallowed.
					iconResId = resources.getIdentifier("" + (String) ((HashMap) groups.get(Integer.parseInt((String) itemList.get(pos)))).get("icon"), "drawable", packageName);
					holder.icon.setImageResource(iconResId);
				} catch (Exception e) {}

				break;

			case headerType :

				holder.label.setText((CharSequence) itemList.get(pos));

				if (iconMap == null) break;

				// The header icon is keyed by the first index string of that group in sourceMap,
				// and iconMap's first entry for that key gives the drawable name.
				String key = (String) ((List) sourceMap.get(itemList.get(pos))).get(0);

				if (!iconMap.containsKey(key) || ((List) iconMap.get(key)).isEmpty())
					break;

				try {
					iconResId = resources.getIdentifier("" + (String) ((List) iconMap.get(key)).get(0), "drawable", packageName);
					holder.icon.setImageResource(iconResId);
				} catch (Exception e) {}

				break;
			default :

				break;

		}

		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
