package com.melvevan.base.widget.wheel;

/**
 * Text-based wheel adapter; unlike WheelViewAdapter, it supplies item strings rather than item
 * views.
 */
public interface WheelAdapterInterf {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
