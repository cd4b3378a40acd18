/*
 * A single callback that receives a url string to act on.
 */
package com.cyvotia.app284982.web;

public interface UrlHandler {
	public void handle(String url);
}
