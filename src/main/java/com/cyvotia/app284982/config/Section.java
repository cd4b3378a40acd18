/*
 * Immutable value holder. The constructor stores whatever it is given without checks, so any field
 * may be null.
 */
package com.cyvotia.app284982.config;

/**
 * One section of the app description: its url (the id, and the key of the section map), title,
 * type ("rss", "album", "message" or "html"), tab bar image and the html put around its entries.
 */
public final class Section {

	private final String id;
	private final String title;
	private final String type;
	private final String image;
	private final String headerHtml;
	private final String footerHtml;

	public Section(String id, String title, String type, String image, String headerHtml, String footerHtml) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.image = image;
		this.headerHtml = headerHtml;
		this.footerHtml = footerHtml;
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		// Empty, not null, when AppConfig.parse finds no title.
		return title;
	}

	public final String getType() {
		// AppConfig.parse fills in "rss" when the JSON gives no type.
		return type;
	}

	/** The file name under assets/tabbar_images, or null. */
	public final String getImage() {
		return image;
	}

	/**
	 * Null when AppConfig.parse finds no header_html; the same holds for footer_html.
	 */
	public final String getHeaderHtml() {
		return headerHtml;
	}

	public final String getFooterHtml() {
		return footerHtml;
	}
}
