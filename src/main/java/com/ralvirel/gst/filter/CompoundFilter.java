package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.ElementWrapper;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.SinkWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.GhostPad;

/**
 * This filter allows the composition and arrangement of other filters using the
 * {@link #filter(FilterWrapper)} method, so that a chain of filters can be
 * represented by one compound filter object.
 * 
 */
public class CompoundFilter extends LazySource implements FilterWrapper {

	List<FilterWrapper> filters;

	SinkWrapper sink;

	/**
	 * Instantiate a {@link CompoundFilter} with no contained filters.
	 */
	public CompoundFilter() {
		super();
		filters = new LinkedList<FilterWrapper>();
		sink = null;
	}

	/**
	 * Instantiate a {@link CompoundFilter} with the given contained filters.
	 */
	public CompoundFilter(FilterWrapper filter0, FilterWrapper ... filters) {
		super();
		this.filters = new LinkedList<FilterWrapper>();
		if (filter0 != null) this.filters.add(filter0);
		for (FilterWrapper filter : filters) {
			if (filter != null) this.filters.add(filter);
		}
		sink = null;
	}

	/**
	 * Instantiate a {@link CompoundFilter} with the given name and contained
	 * filters.
	 */
	public CompoundFilter(String name, FilterWrapper ... filters) {
		super(null, name);
		this.filters = new LinkedList<FilterWrapper>();
		for (FilterWrapper filter : filters) {
			if (filter != null) this.filters.add(filter);
		}
		sink = null;
	}

	/**
	 * Appends a new filter at the end of this filter chain and returns the
	 * {@link CompoundFilter}, allowing chaining of these methods.
	 * 
	 * @throws IllegalStateException if this filter has been instantiated.
	 */
	@Override
	public CompoundFilter filter(FilterWrapper filter) {
		if (isInstantiated()) {
			throw new IllegalStateException("Can't modify once this filter has been instantiated!");
		}
		filters.add(filter);
		return this;
	}

	/**
	 * Appends a caps filter to the end of the filter chain, then returns the
	 * {@link CompoundFilter}, allowing chaining of these methods.
	 * 
	 * @throws IllegalStateException if this filter has been instantiated.
	 */
	public CompoundFilter filter(Caps caps) {
		return filter(new CapsFilter(null, caps));
	}

	/**
	 * Removes the filter from this filter chain.
	 * 
	 * @return whether the filter was removed, <code>false</code> if it wasn't
	 *         found.
	 * @throws IllegalStateException if this filter has been instantiated.
	 */
	public boolean removeFilter(FilterWrapper filter) {
		if (isInstantiated()) {
			throw new IllegalStateException("Can't modify once this filter has been instantiated!");
		}
		return filters.remove(filter);
	}

	@Override
	protected Element createElement() {
		Bin bin;
		if (getName() != null) {
			bin = new Bin(getName());
		} else {
			bin = new Bin();
		}

		List<ElementWrapper> elemList = new ArrayList<ElementWrapper>(filters);
		if (sink != null) elemList.add(sink);

		Element ret[] = LazyElement.unwrap(elemList.toArray(new ElementWrapper[elemList.size()]));

		bin.addMany(ret);
		if (ret.length > 1) Bin.linkMany(ret);

		bin.addPad(new GhostPad("sink0", ret[0].getSinkPads().get(0)));
		if (sink == null) {
			bin.addPad(new GhostPad("src0", ret[ret.length - 1].getSrcPads().get(0)));
		}

		return bin;
	}

	/**
	 * @return the first filter with the name indicated, or <code>null</code> if
	 *         no filter is found.
	 */
	public FilterWrapper getByName(String name) {
		if (name == null) {
			return null;
		}

		for (FilterWrapper filter : filters) {
			if (name.equals(filter.getName())) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * @return the first filter of the class specified, or <code>null</code> if
	 *         no filter is found, using {@link Class#isInstance(Object)} to do
	 *         the comparison, so that subclasses are included.
	 */
	@SuppressWarnings("unchecked")
	public <T extends FilterWrapper> T getByType(Class<T> type) {
		if (type == null) {
			return null;
		}

		for (FilterWrapper filter : filters) {
			if (type.isInstance(filter)) {
				return (T) filter;
			}
		}
		return null;
	}

	public boolean hasSink() {
		return sink != null;
	}

	public SinkWrapper getSink() {
		return sink;
	}

	public void setSink(SinkWrapper sink) {
		if (sink instanceof FilterWrapper) {
			throw new IllegalStateException("A FilterWrapper can't be used as a sink for a CompoundFilter.");
		}
		this.sink = sink;
	}

	public void clearSink() {
		this.sink = null;
	}
}
