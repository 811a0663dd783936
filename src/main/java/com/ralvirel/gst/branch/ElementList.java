/*
 * Holds an ordered copy of a list of GStreamer elements and caches an array snapshot of it for
 * linking and unlinking in order. Every mutator clears the cached array, including removal through
 * the iterator, so toArray rebuilds it on its next call.
 */
package com.ralvirel.gst.branch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.gstreamer.Element;

/**
 * A type-safe wrapper for list of {@code Element} objects.
 */
public class ElementList implements Iterable<Element> {
	
	private List<Element> elements;
	/**
	 * Cached result of toArray; null means stale. Callers share this one array until the next
	 * change, so writing into it alters what link and unlink see.
	 */
	private Element[] elemArray;

	public ElementList() {
		elements = new ArrayList<Element>();
	}
	
	public ElementList(List<Element> elements) {
		// The list is copied, so later changes to the caller's list do not reach this one.
		this.elements = new ArrayList<Element>(elements);
	}
	
	public ElementList(Element... elements) {
		this.elements = new ArrayList<Element>(Arrays.asList(elements));
	}
	
	public Element getHead() {
		return elements.get(0);
	}
	
	public Element getTail() {
		return elements.get(elements.size() - 1);
	}
	
	public Element get(int index) {
		return elements.get(index);
	}
	
	public void append(Element elem) {
		elemArray = null;
		elements.add(elements.size(), elem);
	}
	
	public void insert(int index, Element elem) {
		elemArray = null;
		elements.add(index, elem);
	}
	
	public void appendMany(Element... elems) {
		elemArray = null;
		elements.addAll(elements.size(), Arrays.asList(elems));
	}
	
	public void insertMany(int index, Element... elems) {
		elemArray = null;
		elements.addAll(index, Arrays.asList(elems));
	}
	
	public void remove(int index) {
		elemArray = null;
		elements.remove(index);
	}
	
	public void remove(Element elem) {
		elemArray = null;
		elements.remove(elem);
	}
	
	/**
	 * Each element goes through remove(Element), which drops only its first occurrence. An element
	 * that is not present is ignored.
	 */
	public void removeMany(Element... elems) {
		elemArray = null;
		for (Element elem : elems)
			remove(elem);
	}
	
	/**
	 * Links each element to the next in list order; for example, [a, b, c] links a to b and b to
	 * c.
	 */
	public void link() {
		Element.linkMany(toArray());
	}
	
	public void unlink() {
		Element.unlinkMany(toArray());
	}
	
	public Element[] toArray() {
		if (elemArray == null)
			elemArray = elements.toArray(new Element[elements.size()]);
		return elemArray;
	}
	
	@Override
	public Iterator<Element> iterator() {
		return new ElementIterator(elements.iterator());
	}
	
	/**
	 * Wraps the list iterator only so that remove also clears the cached array.
	 */
	private class ElementIterator implements Iterator<Element> {
		
		Iterator<Element> delegate;
		
		public ElementIterator(Iterator<Element> delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}
		
		@Override
		public Element next() {
			return delegate.next();
		}
		
		@Override
		public void remove() {
			elemArray = null;
			delegate.remove();
		}
		
	}

}
