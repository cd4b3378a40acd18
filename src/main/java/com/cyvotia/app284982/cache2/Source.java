/*
 * Supplies XmlLoader.load with the address it downloads and passes to parse.
 */
package com.cyvotia.app284982.cache2;

public interface Source {

    public String getUrl();

}
