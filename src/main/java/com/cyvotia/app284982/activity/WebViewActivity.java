/*
 * Shows one feed entry, looked up from the "url" and "entry_url" extras. YouTube watch links and
 * map entries without content are handed to other activities under request code 9000, and
 * onActivityResult finishes this one when they return. Any other entry is rendered as an HTML page
 * in the WebView, with a router that receives the page's play-audio, play-video and map link taps.
 * Those callbacks and the audio bar share entry, audioPlayer, audioSeekBar and the audio bar
 * flags, and onMessage moves the audio seek bar from progress messages. Any failure in onCreate,
 * or a missing feed or entry, returns to MainActivity.
 */
package com.cyvotia.app284982.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.FeedHelper;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.media.audio.AudioPlayer;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.DateFormats;
import com.cyvotia.app284982.util.Dialogs;
import com.cyvotia.app284982.util.Strings;
import com.cyvotia.app284982.util.Streams;
import com.cyvotia.app284982.web.LinkRouterClient;
import com.cyvotia.app284982.web.UrlLauncher;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
	private final FeedHelper feedLoader = new FeedHelper();
	private String entryUrl;
	
	private WebView webView;
	private UrlLauncher linkHelper;
	private String feedUrl;
	
	/**
	 * Package-visible so the link and audio callbacks can read the loaded entry. It stays null
	 * until onCreate finds it, and onCreateOptionsMenu checks for that.
	 */
	Entity entry;
	
	/**
	 * Guards showAudioBar and hideAudioBar, so each animation runs only on an actual change of
	 * state.
	 */
	boolean audioBarShown = false;
	boolean audioBarBusy = false;
	
	AudioPlayer audioPlayer;
	
	SeekBar audioSeekBar = null;
	
	/**
	 * Kept so onDestroy can detach and destroy the ad view.
	 */
	View adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.feed_web_view);

			// The services and the database are started before any feed lookup below uses them.
			ServiceManager.getInstance().start(this);
			
			ServiceManager.getInstance().getDatabase().start(this);

			webView = (WebView)findViewById(R.id.feed_entry_webview);
			linkHelper = new UrlLauncher();
			WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setPluginsEnabled(true);
            ws.setGeolocationEnabled(true);
            
            feedUrl = this.getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");
            
            LoggerModule.getLogger().info("Loading entry for URL " + entryUrl);

            Feed channel = ServiceManager.getInstance().getContentLoader().getFeedService().findFeed(feedUrl);
            
            if (feedUrl != null) {
            	
                // The entry is looked up by the found feed's own URL plus the "entry_url" extra; a
                // null entry returns to MainActivity.
                entry = ServiceManager.getInstance().getContentLoader().getFeedService().findEntry(channel.getUrl(), entryUrl);
                
                if (entry != null) {
                	boolean loadContent = true;
                	
                	Entity currentEntry = entry;
                	
                	if (!Strings.isBlankOrNull(currentEntry.getLink()) 
        					&& currentEntry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                		Intent i = UrlLauncher.buildViewIntent(this, currentEntry.getLink());
        				
        				if (i != null) {
        				    startActivityForResult(i, 9000);
        				}
        				
        				// Set even when no intent could be built, so the page is skipped either
        				// way.
        				loadContent = false;
                	} else if (loadContent && !Strings.isBlankOrNull(currentEntry.getGeoPointLat()) && Strings.isBlankOrNull(currentEntry.getContent())) {
        				// geolocation entries without content open the map activity directly
                		Intent i = new Intent(this, MapViewActivity.class);
                		
                		i.putExtra("lat", currentEntry.getGeoPointLat());
                		i.putExtra("long", currentEntry.getGeoPointLong());
                		i.putExtra("caption", currentEntry.getTitle());
                		
                		// Uses the same request code as the YouTube case, so onActivityResult
                		// finishes this activity when the map returns.
                		startActivityForResult(i, 9000);
                		
                		loadContent = false;
                	}
                	
	                if (loadContent) {
		                if(!Strings.isBlankOrNull(entry.getPlayableAudioUrl())) {
		                	// Sets up the audio player before the page is built, passing the entry
		                	// page URL along with the entry's audio URL.
		                	startAudio(entryUrl);
		                }
	
		                StringBuilder pageContent = new StringBuilder();
	
		                // Inline style that gives the three header paragraphs their sizes and the
		                // theme's text color.
		                pageContent.append("<style>");
		                pageContent.append("#cyvotia-header-title {font-size:16pt;color:" 
		                    		+ ServiceManager.getInstance().getConfig().getConfigData().getTheme().getTextColor() + "}");
		                pageContent.append("#cyvotia-header-author {font-size:12pt;color:" 
		                    		+ ServiceManager.getInstance().getConfig().getConfigData().getTheme().getTextColor() + "}");
		                pageContent.append("#cyvotia-header-date {font-size:10pt;color:" 
		                    		+ ServiceManager.getInstance().getConfig().getConfigData().getTheme().getTextColor() + "}");
		                pageContent.append("</style>");
	                
		                if (!Strings.isBlankOrNull(currentEntry.getTitle())) {
		                	pageContent.append("<p id='cyvotia-header-title'>");
		                	// Escaped so markup in a title shows as text, for example "A<B"
		                	// becomes "A&lt;B".
		                	pageContent.append(TextUtils.htmlEncode(currentEntry.getTitle()));
		                	pageContent.append("</p>");
		                }
	                
		                if (!Strings.isBlankOrNull(currentEntry.getAuthorName())) {
		                	pageContent.append("<p id='cyvotia-header-author'>");
		                	pageContent.append(TextUtils.htmlEncode(currentEntry.getAuthorName()));
		                	pageContent.append("</p>");
		                }
	
		                if (currentEntry.getPubdate() != null) {
		                	pageContent.append("<p id='cyvotia-header-date'>");
		                    pageContent.append(DateFormats.dateTimeFormat.format(currentEntry.getPubdate()));
		                    pageContent.append("</p>");
		                }
			                    
	                    if(!Strings.isBlankOrNull(currentEntry.getPlayableAudioUrl())) {
							// The button links use custom schemes, and the WebViewClient set below
							// receives them when tapped.
							pageContent.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
							pageContent.append(getString(R.string.button_audio));
							pageContent.append("</span></a>");
	                    }
	                    
		                if (!Strings.isBlankOrNull(currentEntry.getPlayableVideoUrl())) {
							pageContent.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
							pageContent.append(getString(R.string.button_video));
							pageContent.append("</span></a>");
		                }
	                    
		                if (!Strings.isBlankOrNull(currentEntry.getGeoPointLat())) {
							pageContent.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
							pageContent.append(getString(R.string.button_map));
							pageContent.append("</span></a>");
		                }
	                    
			            // Null content becomes an empty page body; newlines are turned into spaces
			            // before parsing.
			            String contentHtml = currentEntry.getContent() == null ? "" : currentEntry.getContent().replaceAll("\n", " ");
			            Spanned s = Html.fromHtml(contentHtml);
			            SpannableString ss = new SpannableString(s);
			            // Existing anchors are captured first, because Linkify.addLinks removes
			            // any URLSpans already on the text when it adds its own.
			            URLSpan[] links = ss.getSpans(0, ss.length(), URLSpan.class);
                        boolean linked = Linkify.addLinks(ss, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                        if (linked) {
                        	for (URLSpan link : links) {
                        		// Re-applies each original anchor at its place in the unmodified
                        		// Spanned, so both the original links and the linkified addresses
                        		// survive into the regenerated HTML.
                        		ss.setSpan(link, s.getSpanStart(link), s.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        	}
                          	// The HTML is regenerated only when Linkify found something; otherwise
                          	// the original markup is kept as it is.
                          	contentHtml = Html.toHtml(ss);
                        }
			    			
			    		pageContent.append(contentHtml);

			            String content = pageContent.toString();

			            // Final page order is main.css, then the section header, then the theme
			            // style and entry content, then the section footer.
			            StringBuilder base = new StringBuilder();
					    	InputStream is = null;
					    	try {
					        	is = getAssets().open("main.css");
			    				// An IOException here skips both the stylesheet and the link
			    				// router; the page is still loaded without them.
			    				String css = Streams.readString(is, "UTF-8");
			    				
					        	base.append("<style>");
					    		base.append(css);
					    		base.append("</style>");
			        	   	    
				    			AudioUrlCallback auCallback = new AudioUrlCallback(this);
								VideoLaunchCallback viCallback = new VideoLaunchCallback(this, this, currentEntry);
								MapLaunchCallback geoCallback = new MapLaunchCallback(this, this, currentEntry);
								UrlLinkCallback urlCallback = new UrlLinkCallback(this);
                                // Receives all four callbacks. Installed as the WebViewClient, it
                                // sees every link navigation in the page.
                                LinkRouterClient linkRouter = new LinkRouterClient(auCallback, viCallback, geoCallback, urlCallback);
                                webView.setWebViewClient(linkRouter);
			        	   
			        	   } catch (IOException ex) {
					      	  ErrorReporter.logException(ex);
			        	   } finally {
					      	  // Closed in finally, so the asset stream is released whether reading
					      	  // succeeds or fails.
					      	  if (is != null)
							try {
								is.close();
							} catch (IOException e) {
								ErrorReporter.logException(e);
							}
			        	   }
					    	
				    		// Sections are keyed by feed URL; a missing section, or a blank header
				    		// or footer, adds nothing.
				    		Section section = ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().get(feedUrl);
				    		
							if (section != null) {
								if (!Strings.isBlank(section.getHeaderHtml())) {
									base.append(section.getHeaderHtml());
								}
							}
	
				    		base.append(content);

							if (section != null && !Strings.isBlank(section.getFooterHtml())) {
								base.append(section.getFooterHtml());
							}
					        
					        LinearLayout adMarker = (LinearLayout)findViewById(R.id.web_ad_marker);
					        
					        // Ads are created only when enabled, and the callback is handed the ad
					        // marker layout.
					        if (ServiceManager.getInstance().getAds().isAdsEnabled()) {
					        	adView = ServiceManager.getInstance().getAds().createAdView(this);
					        	
					        	AddViewCallback callback = new AddViewCallback(this, adMarker);

					        	ServiceManager.getInstance().getAds().showAd(adView, callback);
					        }
					        
					        // Using the feed's base URL lets relative links and images in the
					        // entry resolve against the feed's site.
					        webView.loadDataWithBaseURL(channel.getBaseUrl(), base.toString(), "text/html", "utf-8", null);
	                }
                } else {
                	returnToMain(); 
                }
            } else {
                returnToMain();                        
            }
        } catch (Exception ex) {
      	  // Any exception, including missing extras, is logged and sends the user back to the main
      	  // screen.
      	  ErrorReporter.logException(ex);
        	  
      	  returnToMain();  
        }
	}
	
	@Override
	public void onBackPressed() {
		String section = getIntent().getExtras().getString("section");
		
		// When the intent carries no "section" extra, back goes to MainActivity instead of the
		// previous activity.
		if (Strings.isBlank(section)) {
			returnToMain();
		} else {
			super.onBackPressed();
		}
	}
	
	private final void returnToMain() {
    	Intent main = new Intent(this, MainActivity.class);
        // The flag and overridePendingTransition(0, 0) suppress both animations, and finish
        // removes this screen from the back stack.
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(main);
        
        this.finish();
	}
	
    /**
     * Needs audioPlayer to have been set by startAudio, since it starts tracking on it. Repeated
     * calls while the bar is shown do nothing.
     */
    final void showAudioBar() {
    	View view = findViewById(R.id.audio_player);
    	
    	if (!audioBarShown) {
        	view.getParent().bringChildToFront(view);
        	view.setVisibility(View.VISIBLE);
        	
        	Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        	// Fill-after keeps the bar at the animation's end position.
        	animation.setFillAfter(true);
        	
        	view.startAnimation(animation);

        	audioBarShown = true;
        	
        	audioPlayer.startTracking();
    	}
    }
	
    final void hideAudioBar() {
    	if (audioBarShown) {
        	final View view = findViewById(R.id.audio_player);
        	
        	Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        	// AnimationHideListener gets the view to act on when the slide-up ends.
        	animation.setAnimationListener(new AnimationHideListener(this, view));
        	animation.setFillAfter(true);
        	
        	view.startAnimation(animation);

        	audioBarShown = false;
        	
        	audioPlayer.stopTracking();
    	}
    }
      
    /**
     * Creates the audio player and wires the audio bar views. Returns false after logging if any
     * step throws, and true otherwise.
     */
    private final boolean startAudio(String url) {
        boolean result = true;
        
        try {
            audioPlayer = new AudioPlayer();
            
            View audioBar = findViewById(R.id.audio_player);
            
            final ImageView play = (ImageView)audioBar.findViewById(R.id.audiobar_play);
            final ImageView pause = (ImageView)audioBar.findViewById(R.id.audiobar_pause);
            ImageView close = (ImageView)audioBar.findViewById(R.id.audiobar_close);
            final ProgressBar spinner = (ProgressBar)audioBar.findViewById(R.id.audiobar_spinner);
            
            audioSeekBar = (SeekBar)audioBar.findViewById(R.id.audiobar_progress);
            
            // Only the spinner shows at first; AudioBarCallback is handed all three views.
            spinner.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);

            // The player gets the feed URL, the entry title, the entry page URL and the audio URL,
            // plus the bar callback.
            audioPlayer.init(this, feedUrl, entry.getTitle(), url, entry.getPlayableAudioUrl(), new AudioBarCallback(this, spinner, play, pause));

            audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
            play.setOnClickListener(new AudioToggleClickListener(this));
            pause.setOnClickListener(new AudioPauseClickListener(this));
            close.setOnClickListener(new AudioCloseClickListener(this));
        } catch (Exception ex) {
      	  ErrorReporter.logException(ex);
		  
      	  result = false;
        }
    	
    	return result;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.entry_context_menu, menu);
        
        if (entry == null || Strings.isBlankOrNull(entry.getLink())) {
        	// Items are disabled by position, so the first two entries of entry_context_menu must
        	// stay the ones that depend on the link.
        	menu.getItem(0).setEnabled(false);
        	menu.getItem(1).setEnabled(false);
        }
        
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		
		switch (item.getItemId()) {
			case R.id.mnu_share:
				String shareText = ServiceManager.getInstance().getConfig().getConfigData().getShareText();
				
				i = new Intent(Intent.ACTION_SEND);
		    
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
				
				// share_content is formatted with the entry title, the entry URL and the
				// configured share text, in that order.
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), shareText));
				i.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
				
				startActivity(Intent.createChooser(i, "Share"));
				
				return true;
				
			case R.id.mnu_link:
				if (UrlLauncher.launchUrl(this, entry.getUrl())) {
					return true;
				} else {
					// After the error dialog, this case falls through to default and the method
					// returns false.
					Dialogs.showErrorDialog(this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
				}
				
			default:
				break;
		}
		
		return false;
	}
	
	
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 9000 is the request code used for the YouTube and map launches. Those entries loaded no
		// page, so this activity finishes when they return.
		if (requestCode == 9000) {
			finish();
		}
	}

	@Override
    protected void onDestroy() {
		// The bar is hidden before audioPlayer is cleared, because hiding calls stopTracking on
		// the player.
		hideAudioBar();
		
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer = null;
		}
		
    	if (webView != null) {
    		((ViewGroup)webView.getParent()).removeView(webView);
    		
    		webView.destroy();
    		webView = null;
    	}
    	
    	if (adView != null) {
    		if (adView.getParent() != null) ((ViewGroup)adView.getParent()).removeView(adView);
    		
    		// Ad views that are WebViews are also destroyed.
    		if (adView instanceof WebView) {
    			((WebView)adView).destroy();
    		}
    		adView = null;
    	}

    	super.onDestroy();
    }

	@Override
	protected final void onMessage(Message msg) { 
		// Messages carry an int "progress" in their data. Both cases are ignored until startAudio
		// has found the seek bar.
		switch (msg.what) {
			// 10001 moves the played position, which is the primary progress.
			case 10001:
				if (audioSeekBar != null) {
    				int value = msg.getData().getInt("progress");

    				audioSeekBar.setProgress(value);
				}
				break;
			// 10002 moves the buffered amount, which is the secondary progress.
			case 10002:
				LoggerModule.getLogger().info("Buffer update " + msg.getData().getInt("progress"));
				if (audioSeekBar != null) {
    				int value = msg.getData().getInt("progress");

    				audioSeekBar.setSecondaryProgress(value);
    			}
				break;
			default:
				break;
		}
	}
}
