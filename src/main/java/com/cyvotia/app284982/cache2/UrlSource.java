/*
 * Plain Source that returns the address given to its constructor unchanged.
 */
package com.cyvotia.app284982.cache2;

public final class UrlSource implements Source {
    private String url;

    public UrlSource(String url) {
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return url;
    }

}
