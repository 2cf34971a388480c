package com.calteza.annkevision.widget.timepiker;

/**
 * The simplest Array wheel adapter
 * 
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    
    // items
    protected T items[];
    
    /**
     * Constructor
     * 
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(T items[]) {
        this.items = items;
    }


    @Override
    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing. A null element still throws on
        // toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        // Always 0, so the items give no width hint.
        return 0;
       
    }
}
