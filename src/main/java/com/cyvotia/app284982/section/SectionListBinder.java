/*
 * Wires an activity's section list view to a new SectionAdapter and a caller-supplied click
 * listener.
 */
package com.cyvotia.app284982.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app284982.R;

public final class SectionListBinder
{
    private static SectionAdapter adapter;

    public static final void setUpSectionList(Activity activity, SectionItemClickListener listener)
    {
        // The activity layout must contain section_list, or setAdapter throws
        // NullPointerException.
        ListView listview = (ListView)activity.findViewById(R.id.section_list);
        // Each call replaces the adapter held in the static field.
        adapter = new SectionAdapter(activity);
        listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);
    }
}
