package com.ralrevan.talikhidmat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of PAGE_My_Case_Attachment: each DATAARRAY_Images entry is loaded from its URL into a
 * SYSTEM_WebImageView, cached as attachmentDir/fileName, with its caption below.
 */
public class AttachmentAdapter extends BaseAdapter
{

    public final LayoutInflater inflater;
    public final PAGE_My_Case_Attachment page;
    public final List items;

    public AttachmentAdapter(Context context, PAGE_My_Case_Attachment page, List items)
    {
        this.inflater = LayoutInflater.from(context);
        this.page = page;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DATAARRAY_Images item = (DATAARRAY_Images) getItem(position);

        // A cell already bound to this file is kept, so a second layout pass starts no second load.
        if (convertView != null && item.fileName.equals(convertView.getTag())) {
            return convertView;
        }

        View cell = inflater.inflate(R.layout.grid_my_case_attachment, parent, false);
        cell.setTag(item.fileName);

        SYSTEM_WebImageView image = (SYSTEM_WebImageView) cell.findViewById(R.id.attachment_image);
        image.setProgressBar((ProgressBar) cell.findViewById(R.id.attachment_progress));
        image.enableCache(page.attachmentDir, item.fileName);
        image.loadImage(item.imageUrl);

        ((TextView) cell.findViewById(R.id.attachment_caption)).setText(item.caption);

        return cell;
    }
}
