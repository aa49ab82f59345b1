/*
 * Binds a list of DATAARRAY_XML rows to one of several row layouts, chosen by the layout name
 * given at construction. The same name is used twice: it resolves the layout resource, and after
 * trimming and upper-casing it picks the branch in getView. Each branch has its own holder class,
 * which is cached in the view tag, and fills it from the row's title, subtitle, detail, status,
 * remark, description and showArrow fields. Which of these a layout shows, and in which view,
 * differs by branch. disabledState can switch off every row at once through isEnabled and
 * areAllItemsEnabled.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevan.talikhidmat.DATAARRAY_XML;
import com.ralrevan.talikhidmat.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutRowAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Resources resources;
	/**
	 * The list passed to the constructor replaces this empty one; every element must be a
	 * DATAARRAY_XML, because getView casts it unchecked.
	 */
	public List items = new ArrayList();

	public int layoutId;
	public String packageName;
	public String layoutName;
	public int selection = -1;

	// Row state
	public String disabledState;

	// Row class
	public static class GeoRowHolder {
		public TextView titleView, subtitleView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	public static class CommonRowHolder {
		public TextView titleView, subtitleView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	public static class LocalityRowHolder {
		public TextView titleView, subtitleView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	public static class EmergencyRowHolder {
		public TextView titleView, subtitleView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	/**
	 * Adds detail and status text views to the common set, for case rows.
	 */
	public static class CasesRowHolder {
		public TextView titleView, subtitleView, detailView, statusView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	public static class AgenciesRowHolder {
		public TextView titleView, subtitleView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	/**
	 * Adds detail, status and date views, for the single agency layout.
	 */
	public static class AgencyRowHolder {
		public TextView titleView, subtitleView, detailView, statusView, dateView;
		public CheckBox checkBox;
		public ImageView arrowView, iconView;
	}

	/**
	 * Has no checkbox or arrow field; its iconView is bound to the arrow image and toggled by
	 * showArrow.
	 */
	public static class AssignmentRowHolder {
		public TextView titleView, subtitleView, detailView, statusView, dateView;
		public ImageView iconView;
	}
	
	public Context context;

	public LayoutRowAdapter(Context context, List items, String layoutName) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		packageName = context.getPackageName();

		this.layoutName = layoutName;
		// The raw name is used here, so it must match the layout resource name exactly;
		// getIdentifier returns 0 when no layout has that name, and inflating 0 fails.
		this.layoutId = resources.getIdentifier(layoutName, "layout", packageName);

		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg){

		// The branch comparison ignores case and surrounding spaces, e.g. "
		// adapter_browse_geolocation" still selects this branch, while the resource lookup above
		// does not.
		if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_GEOLOCATION")) {

			GeoRowHolder holder = null;

			// The layout name is fixed for the adapter's life, so every recycled view carries the
			// holder type of the same branch and the cast below holds.
			if (view == null) {

				holder = new GeoRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (GeoRowHolder) view.getTag();

			// Each field that is null hides its view, and every non-null field sets its text and
			// shows the view again; this reset is needed because views are reused between rows.
			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			// showArrow must not be null, and only an upper-cased value of "TRUE" shows the arrow.
			// Any other value hides the arrow.
			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_CASES_ROW")) {

			// Case rows show title, subtitle, a colored detail label and the remark as status
			// text.
			CasesRowHolder holder = null;

			if (view == null) {

				holder = new CasesRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.detailView = (TextView) view.findViewById(R.id.textDetail);
				holder.statusView = (TextView) view.findViewById(R.id.textStatus);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (CasesRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			if (row.detail != null) {

				holder.detailView.setText(row.detail);
				holder.detailView.setVisibility(View.VISIBLE);
				// Color.parseColor needs status to be a color string such as "#FF0000" or a known
				// color name, and throws on null or unknown values whenever detail is present.
				holder.detailView.setBackgroundColor(Color.parseColor(row.status));

			} else holder.detailView.setVisibility(View.GONE);

			// The remark, not the status field, fills the status view here, since status is used
			// as the detail color.
			if (row.remark != null) {

				holder.statusView.setText(row.remark);
				holder.statusView.setVisibility(View.VISIBLE);

			} else holder.statusView.setVisibility(View.GONE);

			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_AGENCIES_ROW")) {

			// Agency list rows show the title and the arrow only.
			AgenciesRowHolder holder = null;

			if (view == null) {

				holder = new AgenciesRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (AgenciesRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.description != null){

				holder.subtitleView.setText(row.description);

			}
			
			// The subtitle is always hidden, even when a description was just written into it.
			holder.subtitleView.setVisibility(View.GONE);

			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_AGENCY_ROW")) {

			// The single agency layout maps status to the status view and remark to the date view.
			AgencyRowHolder holder = null;

			if (view == null) {

				holder = new AgencyRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.detailView = (TextView) view.findViewById(R.id.textDetail);
				holder.statusView = (TextView) view.findViewById(R.id.textStatus);
				holder.dateView = (TextView) view.findViewById(R.id.textDate);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (AgencyRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			if (row.detail != null) {

				holder.detailView.setText(row.detail);
				holder.detailView.setVisibility(View.VISIBLE);

			} else holder.detailView.setVisibility(View.GONE);

			if (row.status != null) {

				holder.statusView.setText(row.status);
				holder.statusView.setVisibility(View.VISIBLE);

			} else holder.statusView.setVisibility(View.GONE);
			
			if (row.remark != null) {

				holder.dateView.setText(row.remark);
				holder.dateView.setVisibility(View.VISIBLE);

			} else holder.dateView.setVisibility(View.GONE);

			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_EMERGENCY_ROW")) {

			// Emergency rows use the same title, subtitle and arrow handling as the common layout.
			EmergencyRowHolder holder = null;

			if (view == null) {

				holder = new EmergencyRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (EmergencyRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_ASSIGNMENT_ROW")) {

			// Assignment rows combine the colored detail label of the cases layout with a
			// description line.
			AssignmentRowHolder holder = null;

			if (view == null) {

				holder = new AssignmentRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.detailView = (TextView) view.findViewById(R.id.textDetail);
				holder.statusView = (TextView) view.findViewById(R.id.textStatus);
				// dateView is bound to the textInfo view in this layout.
				holder.dateView = (TextView) view.findViewById(R.id.textInfo);
				holder.iconView = (ImageView) view.findViewById(R.id.image_arrow);
		    	
				view.setTag(holder);

			} else holder = (AssignmentRowHolder) view.getTag();
			
			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			if (row.detail != null) {

				holder.detailView.setText(row.detail);
				holder.detailView.setVisibility(View.VISIBLE);
				// As in the cases branch, status must be a parseable color whenever detail is set.
				holder.detailView.setBackgroundColor(Color.parseColor(row.status));

			} else holder.detailView.setVisibility(View.GONE);

			if (row.remark != null) {

				holder.statusView.setText(row.remark);
				holder.statusView.setVisibility(View.VISIBLE);

			} else holder.statusView.setVisibility(View.GONE);

			
			// The description fills the view held as dateView, which is textInfo in this layout.
			if (row.description != null) {

				holder.dateView.setText(row.description);
				holder.dateView.setVisibility(View.VISIBLE);

			} else holder.dateView.setVisibility(View.GONE);
			
			
			// The arrow image is reached through iconView in this holder.
			if (row.showArrow.toUpperCase().equals("TRUE")) holder.iconView.setVisibility(View.VISIBLE);
			else holder.iconView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_BROWSE_LOCALITY_ROW")) {

			// Locality rows show only the title: there is no arrow handling, and the subtitle is
			// always hidden.
			LocalityRowHolder holder = null;

			if (view == null) {

				holder = new LocalityRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (LocalityRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.description != null){

				holder.subtitleView.setText(row.description);

			}
			
			holder.subtitleView.setVisibility(View.GONE);
			
		} else if (layoutName.trim().toUpperCase().equals("ADAPTER_COMMON_ROW")) {

			// Common rows show title, subtitle and the optional arrow.
			CommonRowHolder holder = null;

			if (view == null) {

				holder = new CommonRowHolder();
				view = inflater.inflate(layoutId, null);

				holder.titleView = (TextView) view.findViewById(R.id.textTitle);
				holder.subtitleView = (TextView) view.findViewById(R.id.textSubtitle);
				holder.iconView = (ImageView) view.findViewById(R.id.imageIcon);
				
		    	holder.checkBox = (CheckBox) view.findViewById(R.id.check_list);
		    	holder.arrowView = (ImageView) view.findViewById(R.id.image_arrow);

				view.setTag(holder);

			} else holder = (CommonRowHolder) view.getTag();

			DATAARRAY_XML row = (DATAARRAY_XML) getItem(pos);

			// Text

			if (row.title != null) {

				// Title

				holder.titleView.setText(row.title);
				holder.titleView.setVisibility(View.VISIBLE);

			} else holder.titleView.setVisibility(View.GONE);

			if (row.subtitle != null) {

				holder.subtitleView.setText(row.subtitle);
				holder.subtitleView.setVisibility(View.VISIBLE);

			} else holder.subtitleView.setVisibility(View.GONE);

			if (row.showArrow.toUpperCase().equals("TRUE")) holder.arrowView.setVisibility(View.VISIBLE);
			else holder.arrowView.setVisibility(View.GONE);
			
		}
		
		// When the layout name matches no branch, the given view comes back unchanged.
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// This must agree with isEnabled: only "DISABLED_ALL" disables rows, and null or any other
		// value leaves all of them enabled.
		return disabledState == null || !disabledState.equals("DISABLED_ALL");
	}
	
	@Override
	public boolean isEnabled(int position) {
	
		// The position is ignored, so rows are all enabled or all disabled together.
		if (disabledState != null) {
			
			if (disabledState.equals("DISABLED_ALL")) return false;
			
		}
		
		return true;
	}
}
