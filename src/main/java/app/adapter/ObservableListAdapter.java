/*
 * Wraps a List so it can back an Android list view. Each mutating List call is applied to the
 * wrapped list and then followed by notifyDataSetChanged, so attached views redraw, while read
 * calls pass straight through. The class also serves as the SwappableList used for reordering,
 * with swap exchanging two positions. Subclasses still have to supply getView.
 */
package app.adapter;

import android.widget.BaseAdapter;

import app.reorder.ReorderListView.SwappableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ObservableListAdapter<T> extends BaseAdapter implements List<T>,
        SwappableList {

    /**
     * Held by reference, not copied. Changes made directly to this list, or through the iterator,
     * listIterator or subList views returned below, reach the adapter without any notification.
     */
    public List<T> items;

    /**
     * A null argument gives an empty ArrayList, so items is never null after construction unless
     * it is reassigned.
     */
    public ObservableListAdapter(List<T> items) {
        if(items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<T>();
        }
    }

    public boolean add(T object) {
        boolean a = items.add(object);
        notifyDataSetChanged();
        return a;
    }

    public boolean addAll(Collection<? extends T> collection) {
        boolean a = items.addAll(collection);
        notifyDataSetChanged();
        return a;
    }

    /**
     * Reads both elements before writing, so swap(2, 5) ends with the old element 5 at position 2
     * and the old element 2 at position 5. An index outside 0..size-1 throws from get before
     * anything changes.
     */
    @Override
    public void swap(int i, int j) {
        T iObj = items.get(i);
        T jObj = items.get(j);

        items.set(i, jObj);
        notifyDataSetChanged();
        items.set(j, iObj);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    public T get(int location) {
        return items.get(location);
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }

    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    public ListIterator<T> listIterator() {
        return items.listIterator();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public boolean remove(Object object) {
        boolean a = items.remove(object);
        notifyDataSetChanged();
        return a;
    }

    public boolean removeAll(Collection<?> collection) {
        boolean a = items.removeAll(collection);
        notifyDataSetChanged();
        return a;
    }

    public boolean retainAll(Collection<?> collection) {
        boolean a = items.retainAll(collection);
        notifyDataSetChanged();
        return a;
    }

    public T set(int location, T object) {
        T a = items.set(location, object);
        notifyDataSetChanged();
        return a;
    }

    /**
     * Ids are positions, so an item's id changes whenever swap, add or remove moves it.
     */
    public long getItemId(int position) {
        return position;
    }

    public int size() {
        return items.size();
    }

    public List<T> subList(int start, int end) {
        return items.subList(start, end);
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public ListIterator<T> listIterator(int location) {
        return items.listIterator(location);
    }

    public <T1> T1[] toArray(T1[] zonkArray) {
        return items.toArray(zonkArray);
    }

    public void add(int location, T object) {
        items.add(location, object);
        notifyDataSetChanged();
    }

    public boolean addAll(int location, Collection<? extends T> collection) {
        boolean a = items.addAll(location, collection);
        notifyDataSetChanged();
        return a;
    }

    public T remove(int location) {
        T a =  items.remove(location);
        notifyDataSetChanged();
        return a;
    }
}
