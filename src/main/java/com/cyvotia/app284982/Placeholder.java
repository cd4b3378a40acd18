/*
 * Empty final class with no members and no behaviour of its own.
 */
package com.cyvotia.app284982;

public final class Placeholder {}
