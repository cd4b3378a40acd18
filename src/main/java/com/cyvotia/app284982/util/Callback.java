package com.cyvotia.app284982.util;

/**
 * Generic callback interface
 */
public interface Callback {

}
