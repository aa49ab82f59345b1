/*
 * Feeds a RecyclerView from a list of ParcelableArrayMap entries, whose viewType field selects one
 * of two row layouts. Type 4 rows show a title with a leading drawable and an optional
 * description, and type 5 rows show a title only. onCreateViewHolder inflates the layout for the
 * type and stores the context, resources and package name. onBindViewHolder needs those fields to
 * resolve icon names. Each bind attaches a click handler that passes that row's entry to the
 * ItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevan.talikhidmat.R;
import com.ralrevan.talikhidmat.lib.tool.ParcelableArrayMap;

import java.util.List;

public class PlaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List items;

	/**
	 * Receives the bound entry whenever a row is tapped.
	 */
	public ItemClickListener listener;

	public Context context;
	public Resources resources;
	public String packageName;

	public interface ItemClickListener {

		void onItemClick(ParcelableArrayMap item);

	}

	public class PlainRowHolder extends RecyclerView.ViewHolder {

		public ParcelableArrayMap item;

		public TextView titleView;

		public PlainRowHolder(View view) {
			super(view);

			titleView = (TextView) view.findViewById(R.id.textRowTitle);
		}

		public void bind(final ParcelableArrayMap item, final ItemClickListener listener) {
			// A fresh listener is set on every bind so that a recycled holder reports its current
			// item and not the one it showed before.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(item);
				}
			});
		}
	}

	public class IconRowHolder extends RecyclerView.ViewHolder {

		public ParcelableArrayMap item;

		public TextView titleView, descView;

		public IconRowHolder(View view) {
			super(view);

			titleView = (TextView) view.findViewById(R.id.textRowTitle);
			descView = (TextView) view.findViewById(R.id.textDesc);
		}
		public void bind(final ParcelableArrayMap item, final ItemClickListener listener) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(item);
				}
			});
		}
	}

	public PlaceListAdapter(List items, ItemClickListener listener) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getItemViewType(int pos) {
		// The entry's own viewType is returned unchanged; only 4 and 5 have layouts in this
		// adapter.
		return ((ParcelableArrayMap) items.get(pos)).viewType;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		int viewType = getItemViewType(pos);

		ParcelableArrayMap item;

		switch (viewType) {

			case 4 :

				IconRowHolder iconViewHolder = (IconRowHolder) holder;

				item = (ParcelableArrayMap) items.get(pos);

				// A null or empty "icon" value falls back to the ic_desktop_windows_black_18dp
				// drawable; a name that is not found gives 0, which shows no drawable.
				int icon = resources.getIdentifier(
					(item.map.get("icon") != null && !((String) item.map.get("icon")).equals("")) ? ("" + (String) item.map.get("icon")) : "ic_desktop_windows_black_18dp",
					"drawable", packageName);

				iconViewHolder.item = item;
				iconViewHolder.titleView.setText((CharSequence) item.map.get("title"));
				// The drawable is placed to the left of the title text, and the zeros leave the
				// other three sides empty.
				iconViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

				// The description is hidden first so that a recycled row never keeps an earlier
				// entry's text; it is shown again only for a non-empty value.
				iconViewHolder.descView.setVisibility(View.GONE);

				if (item.map.get("desc") != null) {

					if (!((String) item.map.get("desc")).equals("")) {

						iconViewHolder.descView.setVisibility(View.VISIBLE);
						iconViewHolder.descView.setText((CharSequence) item.map.get("desc"));

					} else { iconViewHolder.descView.setVisibility(View.GONE); }

				}

				iconViewHolder.bind(item, listener);

				break;

			case 5 :

				PlainRowHolder plainViewHolder = (PlainRowHolder) holder;

				item = (ParcelableArrayMap) items.get(pos);

				plainViewHolder.item = item;
				plainViewHolder.titleView.setText((CharSequence) item.map.get("title"));

				plainViewHolder.bind(item, listener);

				break;

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater;
		View view;

		// These fields are filled here because RecyclerView always creates a holder before binding
		// one, and onBindViewHolder relies on resources and packageName.
		context = parent.getContext();
		packageName = context.getPackageName();
		resources = context.getResources();

		// Only types 4 and 5 produce a holder; any other value leaves viewHolder null.
		switch (pos) {

			case 4 :

				inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_icon_view, parent, false);

				viewHolder = new IconRowHolder(view);

				break;

			case 5 :

				inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_plain_view, parent, false);

				viewHolder = new PlainRowHolder(view);

				break;
		}

		return viewHolder;
	}

}
