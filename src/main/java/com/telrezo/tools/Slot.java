/*
 * Orders slots by ascending sortKey, and compareTo subtracts the keys. Each slot also keeps an
 * index and the SlotGroup passed to its constructor.
 */
package com.telrezo.tools;

public final	class Slot implements Comparable
{
	public int sortKey;
	public int index;

	final SlotGroup group;


	public Slot(SlotGroup parent){
		this.group = parent;
	}

	@Override
	public final int compareTo( Object other ){
		return this.sortKey - ((Slot)other).sortKey;
	}
}
