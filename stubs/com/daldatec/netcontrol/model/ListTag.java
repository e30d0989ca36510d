/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here: a tag of a music list.
 */
package com.daldatec.netcontrol.model;

public class ListTag {
	public int mListTagId;
}
