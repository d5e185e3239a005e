/*
 * Shows a list of items to a Leanback row as if the list repeated end to end, so the row can
 * scroll far in both directions. The adapter owns a plain list, which setItems replaces. It also
 * owns a read-only wrapping view over that same list. The view reports a very large size and maps
 * any position back to an item by taking it modulo the real count. findLoopedIndex and
 * getCenterPosition give positions in the middle of that virtual range, which leaves room on
 * either side.
 */
package com.renvivex.commonui.widgets;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.UnaryOperator;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.markers.KMappedMarker;

public class CircularObjectAdapter extends androidx.leanback.widget.ObjectAdapter
{
    /**
     * Holds the real items in order and is the only storage. loopList shares this list by
     * reference, so changes made through setItems show up there.
     */
    private final ArrayList<Object> items;
    /**
     * Wrapping view over items; every position-based read goes through it.
     */
    private final CircularList loopList;
    
    /**
     * All three constructors build the same empty list and view. They differ only in the presenter
     * setup they pass to the Leanback base class.
     */
    public CircularObjectAdapter() {
        this.items = new ArrayList<Object>();
        this.loopList = new CircularList(this.items);
    }
    
    public CircularObjectAdapter(final Presenter presenter) {
        super(presenter);
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.items = new ArrayList<Object>();
        this.loopList = new CircularList(this.items);
    }
    
    public CircularObjectAdapter(final PresenterSelector presenterSelector) {
        super(presenterSelector);
        Intrinsics.checkNotNullParameter(presenterSelector, "presenterSelector");
        this.items = new ArrayList<Object>();
        this.loopList = new CircularList(this.items);
    }
    
    @Override
    public Object get(final int position) {
        // The position is wrapped to an item index before the lookup.
        return this.loopList.get(position);
    }
    
    @Override
    public int size() {
        // Returns the virtual size, not the item count; for 3 items it is 2147483646. Use
        // getRawCount for the real count.
        return this.loopList.size();
    }
    
    /**
     * Maps an adapter position to an index in items, or to -1 when the list is empty. For 3 items,
     * position 1073741824 gives 1.
     */
    public final int toLoopIndex(final int position) {
        return this.loopList.wrapIndex(position);
    }
    
    public final int getRawCount() {
        return this.items.size();
    }
    
    /**
     * Returns the middle-band position of the first stored item that the matcher accepts, or -1
     * when item is null or nothing matches. The matcher gets the searched item first and each
     * stored item second.
     */
    public final int findLoopedIndex(final Object item, final Function2<Object, Object, Boolean> itemCallback) {
        Intrinsics.checkNotNullParameter(itemCallback, "matcher");
        if (item == null) {
            return -1;
        }
        final Iterator<Object> iterator = this.items.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (itemCallback.invoke(item, iterator.next())) {
                break;
            }
            ++index;
        }
        if (index == -1) {
            return -1;
        }
        // Half the virtual size is a whole multiple of the item count, so it wraps to index 0, and
        // adding index lands on the match. For 3 items with a match at 1, the result is 1073741823
        // + 1 = 1073741824.
        return this.loopList.size() / 2 + index;
    }
    
    /**
     * An empty list gives -1 and one item gives 0. Otherwise the result is the middle of the
     * virtual range, which wraps to the first item; for 3 items it is 1073741823.
     */
    public final int getCenterPosition() {
        final int size = this.items.size();
        if (size == 0) {
            return -1;
        }
        if (size == 1) {
            return 0;
        }
        return this.size() / 2;
    }
    
    /**
     * Replaces the items in place and notifies observers. The next size() call computes the
     * virtual size from the new count.
     */
    public void setItems(final List<?> itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        this.items.clear();
        this.items.addAll(itemList);
        this.notifyChanged();
    }
    
    /**
     * Read-only List whose size is a large multiple of the wrapped list's size and whose get wraps
     * the position. Every mutator throws, so the contents change only through the outer adapter's
     * list. indexOf, contains and the iterators see only the real items, while lastIndexOf answers
     * in virtual positions.
     */
    private static final class CircularList implements List<Object>, KMappedMarker
    {
        private final List<Object> list;
        /**
         * Fixed at 1; wrapping applies only when the list holds more items than this.
         */
        private final int loopSize;
        
        public CircularList(final List<?> list) {
            Intrinsics.checkNotNullParameter(list, "list");
            this.list = (List<Object>)list;
            this.loopSize = 1;
        }
        
        private final boolean exceedsLoop(final int count) {
            return count > this.loopSize;
        }
        
        @Override
        public void add(final int n, final Object o) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean add(final Object o) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean addAll(final int n, final Collection<?> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean addAll(final Collection<?> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        /**
         * Returns -1 for an empty list. With one item the position comes back unchanged, so only
         * position 0 reads that item. With more items the position is taken modulo the count; for
         * example, 7 with 3 items gives 1.
         */
        public final int wrapIndex(final int position) {
            final int size = this.list.size();
            if (size < 1) {
                return -1;
            }
            int wrapped = position;
            if (this.exceedsLoop(size)) {
                wrapped = position % size;
            }
            return wrapped;
        }
        
        @Override
        public void clear() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean contains(final Object o) {
            return o != null && this.list.contains(o);
        }
        
        @Override
        public boolean containsAll(final Collection<?> collection) {
            Intrinsics.checkNotNullParameter(collection, "elements");
            return this.list.containsAll(collection);
        }
        
        /**
         * Repeats the list the largest even number of times that still fits in an int, so the
         * halfway point falls on a whole number of copies. For 3 items, 2147483647 / 3 = 715827882
         * copies, which is already even, giving 2147483646. With 0 or 1 item the result is the
         * count itself. Each call also writes a debug log line.
         */
        public int getVirtualSize() {
            final int size = this.list.size();
            int virtualSize = size;
            if (size > 1) {
                final int copies = Integer.MAX_VALUE / size;
                final int evenCopies = copies - copies % 2;
                virtualSize = size * evenCopies;
            }
            final timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.tag("FAKERY");
            logger.d("EL: size - %s", virtualSize);
            return virtualSize;
        }
        
        @Override
        public Object get(final int position) {
            // On an empty list wrapIndex gives -1, so the lookup in the backing list throws.
            return this.list.get(this.wrapIndex(position));
        }
        
        @Override
        public int indexOf(final Object o) {
            // Answers with the real index, not a virtual position; null is never found.
            return (o != null) ? this.list.indexOf(o) : -1;
        }
        
        @Override
        public boolean isEmpty() {
            return this.list.isEmpty();
        }
        
        @Override
        public Iterator<Object> iterator() {
            return this.list.iterator();
        }
        
        @Override
        public int lastIndexOf(final Object o) {
            if (o == null) {
                return -1;
            }
            // The result is a virtual position at the same distance from the end of the virtual
            // range as the last real match is from the end of the list.
            final int lastIndex = this.list.lastIndexOf(o);
            if (-1 == lastIndex) {
                return lastIndex;
            }
            // Example: 3 items with the last match at 1 gives 3 - 1 - 1 = 1, so the result is
            // 2147483646 - 1 - 1 = 2147483644, which wraps to 1.
            final int fromEnd = this.list.size() - lastIndex - 1;
            final int result = this.size() - fromEnd - 1;
            return result >= -1 ? result : -1;
        }
        
        @Override
        public ListIterator<Object> listIterator() {
            return this.list.listIterator();
        }
        
        @Override
        public ListIterator<Object> listIterator(final int index) {
            return this.list.listIterator(index);
        }
        
        @Override
        public Object remove(final int n) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean remove(final Object o) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean removeAll(final Collection<?> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public void replaceAll(final UnaryOperator<Object> unaryOperator) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public boolean retainAll(final Collection<?> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public Object set(final int n, final Object o) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public final int size() {
            return this.getVirtualSize();
        }
        
        @Override
        public void sort(final Comparator<? super Object> comparator) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        
        @Override
        public List<Object> subList(final int fromIndex, final int toIndex) {
            // Both bounds are wrapped first; for 3 items, subList(3, 5) becomes a new wrapping
            // view over the real sub-range 0 to 2.
            return new CircularList(this.list.subList(this.wrapIndex(fromIndex), this.wrapIndex(toIndex)));
        }
        
        @Override
        public Object[] toArray() {
            return CollectionToArray.toArray(this);
        }
        
        @Override
        public <T> T[] toArray(final T[] array) {
            Intrinsics.checkNotNullParameter(array, "array");
            return (T[])CollectionToArray.toArray(this, array);
        }
    }
}
