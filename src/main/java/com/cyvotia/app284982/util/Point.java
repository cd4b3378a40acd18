/*
 * Mutable pair of integer coordinates, public fields and no behaviour.
 */
package com.cyvotia.app284982.util;

/**
 * Point struct
 */
public final class Point {
	public int x;
	public int y;
}
