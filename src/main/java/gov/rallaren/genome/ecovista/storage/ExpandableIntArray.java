/*
 * Growable array of primitive ints that keeps its own size count; Database uses it as a sorted set
 * of alignment columns, appending values and then sorting, deduplicating and searching them.
 */
package gov.rallaren.genome.ecovista.storage;

import java.util.Arrays;

/*
 * expandable like java.util.ArrayList
 */

public class ExpandableIntArray {

    private int[] elements;

    public ExpandableIntArray() {
        this(100);
    }
    
    public ExpandableIntArray(int initaialCapacity) {
        if (initaialCapacity < 0)
            throw new IllegalArgumentException("Illegal initial capacity " + 
                    initaialCapacity);
        elements = new int[initaialCapacity];
    }

    public void ensureCapacity(int minCapacity) {

        int oldCapacity = elements.length;
        if (oldCapacity < minCapacity) {
            int[] oldElements = elements;
            // Grows to one and a half times the requested minimum plus one: adding the 101st value
            // to the default 100 gives 152. The fallback covers int overflow of the
            // multiplication.
            int newCapacity = (minCapacity * 3)/2 + 1;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            elements = new int[newCapacity];
            System.arraycopy(oldElements, 0, elements, 0, size);
        }
    }
    public int size() {
        return size;
    }
    public boolean isEmpty() {
        return size == 0;
    }
    
    
    private void rangeCheck(int index) {
        if (index >= size)
            throw new IndexOutOfBoundsException(
                "Index: "+index+", Size: "+size);
    }
    
    public void add(int value) {
        ensureCapacity(size + 1);
        elements[size++] = value;
    }

    public int get(int index) {
        rangeCheck(index);
        return elements[index];
    }
    
    public void sort() {
        // Sorts only the first size - 1 values and leaves the last in place; Database puts its
        // Integer.MAX_VALUE sentinel there.
        Arrays.sort(elements, 0, size() - 1);
    }
    
    /**
     * Needs sorted contents. Returns the index of value, or -(insertion point + 1) when value is
     * absent, which is always negative.
     */
    public int binarySearch(int value) {
        int low = 0;
        int high = size - 1;
        
        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = elements[mid];
            
            if (midVal < value)
                low = mid + 1;
            else if (midVal > value)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // value not found.
    }
    
    /**
     * Drops only adjacent repeats, compacting in place, so sorted input yields distinct values;
     * slots past the new size keep stale values.
     */
    public void removeDuplicates() {
        
        if (isEmpty())
            return;
        
        int lastSeen = elements[0]; // the first element is always kept
        int newIndex = 1;
        int t;
        
        for (int oldIndex = 1; oldIndex < size; ++oldIndex) {
            t = elements[oldIndex];
            if (lastSeen != t)
                elements[newIndex++] = t;
            lastSeen = t;
        }

        size = newIndex;
    }

    private int size = 0;
}
