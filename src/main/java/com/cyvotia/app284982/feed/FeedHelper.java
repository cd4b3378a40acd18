/*
 * Declares an empty final class with no members.
 */
package com.cyvotia.app284982.feed;

public final class FeedHelper
{
}
