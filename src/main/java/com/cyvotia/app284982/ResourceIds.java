/*
 * Collects attribute resource ids in a public array; it holds only backgroundAlpha.
 */
package com.cyvotia.app284982;

public final class ResourceIds {

  public static final int[] ATTRIBUTE_IDS = new int[] {
    R.attr.backgroundAlpha,
  };

}
