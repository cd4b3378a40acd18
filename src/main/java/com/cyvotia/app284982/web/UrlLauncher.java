package com.cyvotia.app284982.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlLauncher
{

	/**
	 * Returns false and starts nothing when no installed activity can view the URL.
	 */
	public static boolean launchUrl(final Context ctx, final String url)
	{
		boolean res = false;
		Intent i = buildViewIntent(ctx, url);

		if (i != null) {
			ctx.startActivity(i);
			res = true;
		}

		return res;
	}

	/**
	 * Returns a VIEW intent for the url, or null when no activity can handle it.
	 */
	public static Intent buildViewIntent(final Context ctx, final String url)
	{
		Uri u = Uri.parse(url);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(u);

		if (i.resolveActivity(ctx.getPackageManager()) != null) {
			return i;
		} else {
			return null;
		}
	}
}
