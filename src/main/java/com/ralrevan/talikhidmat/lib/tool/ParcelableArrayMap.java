package com.ralrevan.talikhidmat.lib.tool;

import android.util.ArrayMap;

/**
 * One row of PlaceListAdapter: its row type (4 icon row, 5 plain row) and its values by name
 * ("title", "icon", "desc").
 */
public class ParcelableArrayMap {

    public int viewType;
    public final ArrayMap<String, Object> map = new ArrayMap<String, Object>();
}
