/*
 * Feeds the configured app sections into a list view, one row per section showing its title and an
 * icon decoded from the assets. The section list is copied from the config's section map at
 * construction, so rows follow that map's iteration order and later config changes are not picked
 * up. Rows reuse recycled views through a ViewHolder kept in each view's tag.
 */
package com.cyvotia.app284982.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter
{
    private List sections;

    private Activity activity;

    private LayoutInflater inflater;

    public SectionAdapter (Activity pActivity)
    {
        super();
        this.activity = pActivity;
        this.inflater = LayoutInflater.from(this.activity);
        // Positions here must line up with SectionItemClickListener's list, which is copied from
        // the same map in the same way.
        this.sections = new ArrayList(ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().values());
    }

    @Override
    public final int getCount()
    {
        return this.sections.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.sections.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view. Inflating with a null parent
        // means the row's root layout parameters are not applied.
        if(view == null)
        {
            view = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)view.findViewById(R.id.sectionIcon);
            holder.label = (TextView)view.findViewById(R.id.sectionName);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        Section section = (Section)sections.get(position);
        holder.label.setText(section.getTitle());
		// The icon is read from the tabbar_images asset folder by the section's image name. A
		// missing file logs the IOException and clears the icon, as does a section with no image,
		// so a recycled row never keeps another section's icon.
		if(section.getImage() != null){
			String path = "tabbar_images/" + section.getImage();
			InputStream inputstream = null;
			try
			{
				inputstream = activity.getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				holder.icon.setImageBitmap(bitmap);

			}
			catch (IOException e)
			{
				ErrorReporter.logException(e);
				holder.icon.setImageDrawable(null);
			} finally {
				// Closing in finally releases the asset stream whether decoding worked or not.
				try {
					if (inputstream != null) {
						inputstream.close();
					}
				} catch (IOException e) {
					ErrorReporter.logException(e);
				}

			}
		} else {
			holder.icon.setImageDrawable(null);
		}
        view.setTag(holder);
        return view;
    }
}
