/*
 * Handles a tap in the section list: closes the sliding drawer if the activity has one, shows an
 * ad on the given slider view, then opens the tapped section through the launcher. Sections are
 * looked up by position in a list copied from the config's section map, matching the order
 * SectionAdapter uses. Subclasses can override openSection to change what a tap does.
 */
package com.cyvotia.app284982.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.modules.NavigationModule;

import java.util.ArrayList;
import java.util.List;

public class SectionItemClickListener implements AdapterView.OnItemClickListener
{

    protected Activity activity;

    private List sections;
	
	private View sliderView;
	
    public SectionItemClickListener (Activity pActivity, View slider)
    {
        activity = pActivity;
        this.sections = new ArrayList(ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().values());
		sliderView = slider;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
		// findViewById returns null when the layout has no slider, and closing is then skipped.
		SlidingDrawer sliderDrawer = (SlidingDrawer) activity.findViewById(R.id.slider);
		if(sliderDrawer != null){
			sliderDrawer.close();
		}
		if(sliderView != null){
			ServiceManager.getInstance().getAds().showAd(sliderView, null);	
		}

        Section section = (Section)this.sections.get(position);
        openSection(section, position);
    }

    protected void openSection(Section section, int position) {
		ServiceManager.getInstance().getNavigation();
		// The section type selects the view id that the launcher opens.
		int id = NavigationModule.viewIdFor(section.getType());
		// The activity must be a BaseActivity, or this cast throws ClassCastException.
		ServiceManager.getInstance().getLauncher().open((BaseActivity) activity, section.getId(), section.getTitle(), id);
	}
}
