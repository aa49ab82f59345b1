/*
 * Binds a list of DATAARRAY_XML entries to list rows, picking one of two layouts for each entry
 * from its k field. getItemViewType picks the layout. getView inflates that layout once, keeps its
 * child views in a ViewHolder stored as the view's tag, and fills title, subtitle and detail text
 * from fields l, m and n. It also shows or hides the icon based on field o. Rows are only filled
 * when the mode string given to the constructor matches ADAPTER_FOLLOW_UP.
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

import com.ralrevan.talikhidmat.DATAARRAY_XML;
import com.ralrevan.talikhidmat.R;

import java.util.ArrayList;
import java.util.List;

public class FollowUpAdapter extends BaseAdapter {
    public String adapterMode;
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later edits to
     * that list show up once notifyDataSetChanged is called.
     */
    public List<DATAARRAY_XML> items = new ArrayList();
    public int selectedPosition = -1;
    public LayoutInflater inflater;
    public Resources resources;
    public String packageName;
    /**
     * Matches getViewTypeCount; every value getItemViewType returns must stay below this count for
     * view recycling to work.
     */
    public final int viewTypeCount = 2;

    public static class ViewHolder {
        public TextView detailView;
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;
    }

    public FollowUpAdapter(Context context, List<DATAARRAY_XML> items, String _adapterMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.adapterMode = _adapterMode;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when entries are inserted or removed
     * before it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An entry whose k is "2" gets type 1 (listview_row); any other value gets type 0
     * (listview_column).
     */
    public int getItemViewType(int position) {
        if (((DATAARRAY_XML) this.items.get(position)).k.equals("2")) {
            return 1;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The mode is trimmed and uppercased first, so " adapter_follow_up " also matches; for any
        // other mode convertView is returned as passed in, untouched.
        if (this.adapterMode.trim().toUpperCase().equals("ADAPTER_FOLLOW_UP")) {
            if (convertView == null) {
                holder = new ViewHolder();
                switch (getItemViewType(position)) {
                    case 0:
                        convertView = this.inflater.inflate(R.layout.listview_column, parent, false);
                        holder.titleView = (TextView) convertView.findViewById(R.id.title_listview_script);
                        holder.subtitleView = (TextView) convertView.findViewById(R.id.sub_listview_script);
                        holder.detailView = (TextView) convertView.findViewById(R.id.detail_listview_script);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.ImageView_script);
                        break;
                    case 1:
                        convertView = this.inflater.inflate(R.layout.listview_row, parent, false);
                        holder.titleView = (TextView) convertView.findViewById(R.id.title_listview_script);
                        holder.subtitleView = (TextView) convertView.findViewById(R.id.sub_listview_script);
                        holder.detailView = (TextView) convertView.findViewById(R.id.detail_listview_script);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.ImageView_script);
                        break;
                }
                // Keeping the holder in the tag lets a recycled view skip the findViewById
                // lookups; recycled views only come back for the same type, so the holder always
                // fits the layout.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DATAARRAY_XML item = (DATAARRAY_XML) getItem(position);
            String title = item.l;
            if (title != null) {
                holder.titleView.setText(title);
                // Each branch sets visibility because a recycled view keeps whatever state the
                // previous row left on it.
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            String subtitle = item.m;
            if (subtitle != null) {
                holder.subtitleView.setText(subtitle);
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
            String detail = item.n;
            // Type-1 rows (k "2") never show detail text, even when n has a value.
            if (detail == null || item.k.equals("2")) {
                holder.detailView.setVisibility(View.GONE);
            } else {
                holder.detailView.setText(detail);
                holder.detailView.setVisibility(View.VISIBLE);
            }
            String icon = item.o;
            // Only visibility is set here, and no image is loaded into the view; a value made only
            // of spaces counts as empty and hides the icon.
            if (icon == null || icon.trim().equals("")) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
