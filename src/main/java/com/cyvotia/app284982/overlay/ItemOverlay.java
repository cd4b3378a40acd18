/*
 * A map overlay that draws each added OverlayItem with one icon, anchored at the icon's bottom
 * centre. addItem stores the item and calls populate, so the base class reads size() and
 * createItem(i) again and takes in the new item.
 */
package com.cyvotia.app284982.overlay;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends ItemizedOverlay {
	
	private final ArrayList items;
	
	public ItemOverlay(Drawable icon) {
		super(boundCenterBottom(icon));
		this.items = new ArrayList();
	}
	
	public final void addItem(OverlayItem item) {
		items.add(item);
		
		// rebuild the overlay items after adding one
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return (OverlayItem)items.get(i);
	}

	@Override
	public final int size() {
		return items.size();
	}
}
