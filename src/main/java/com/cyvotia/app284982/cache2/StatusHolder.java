/*
 * Carries the integer status code that XmlLoader.load sets and returns.
 */
package com.cyvotia.app284982.cache2;

public interface StatusHolder {
    public int getStatus();

    public void setStatus(int status);
}
