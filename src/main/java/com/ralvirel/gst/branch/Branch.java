/*
 * Keeps an ordered chain of elements that lives either unbound, as a plain list, or bound into one
 * pipeline. Asking an unbound branch for its pipeline creates one, then bind adds and links the
 * elements. Bind also tells each upstream and downstream neighbour about the pipeline, so binding
 * spreads through connected branches until all share it. Joining a different pipeline throws.
 * Unbind pauses the head, detaches from upstream branches, removes the elements and notifies
 * downstream ones. Edits made while bound go through liveInsert rather than the list.
 */
package com.ralvirel.gst.branch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.gstreamer.Element;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

/**
 * A 'branch' is an ordered chain of {@link Element}s which can be bound
 * to another branch, or to a Pipeline. Branches can also be unbound.
 */
public class Branch {

	/**
	 * Null while unbound; isBound tests only this field, and unbind sets it back to null.
	 */
	private Pipeline pipeline;
	private List<Element> elements = new ArrayList<Element>();
	/**
	 * The read-only sets are built on first request and reused; as views, they show later changes
	 * to these sets.
	 */
	private Set<Branch> upstream = new HashSet<Branch>();
	private Set<Branch> readOnlyUpstream;
	private Set<Branch> downstream = new HashSet<Branch>();
	private Set<Branch> readOnlyDownstream;
	
	/**
	 * An index of elements.size() places the element after the current tail.
	 */
	public void append(Element elem) {
		if (isBound())
			liveInsert(elements.size(), elem);
		else
			elements.add(elements.size(), elem);
	}
	
	public void insert(int index, Element elem) {
		if (isBound())
			liveInsert(index, elem);
		else
			elements.add(index, elem);
	}
	
	public void appendMany(Element... elems) {
		if (isBound())
			liveInsert(elements.size(), elems);
		else
			elements.addAll(elements.size(), Arrays.asList(elems));
	}
	
	public void insertMany(int index, Element... elems) {
		if (isBound())
			liveInsert(index, elems);
		else
			elements.addAll(index, Arrays.asList(elems));
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty branch, a case bind and unbind reach when they
	 * link neighbours.
	 */
	public Element getHead() {
		return elements.get(0);
	}
	
	public Element getTail() {
		return elements.get(elements.size() - 1);
	}
	
	public Element get(int index) {
		return elements.get(index);
	}
	
	public Pipeline getPipeline() {
		// For an unbound branch, this binds the branch and, through bind, its connected branches
		// into a fresh pipeline.
		if (pipeline == null) instantiate();
		return pipeline;
	}
	
	public Set<Branch> getUpstreamBranches() {
		if (upstream == null)
			return Collections.emptySet();
		if (readOnlyUpstream == null)
			readOnlyUpstream = Collections.unmodifiableSet(upstream);
		return readOnlyUpstream;
	}
	
	public Set<Branch> getDownstreamBranches() {
		if (downstream == null)
			return Collections.emptySet();
		if (readOnlyDownstream == null)
			readOnlyDownstream = Collections.unmodifiableSet(downstream);
		return readOnlyDownstream;
	}
	
	/**
	 * At most one side may be bound, and the unbound side joins the bound side's pipeline. Two
	 * bound branches throw even when they share a pipeline. Example: bound A adding unbound B
	 * calls B.onUpstreamBound, which binds B into A's pipeline.
	 */
	public void addDownstreamBranch(Branch branch) {
		if (isBound() && branch.isBound())
			throw new IllegalStateException("Attempted to add a branch bound to a pipeline to another branch bound to a pipeline");
		else if (isBound())
			branch.onUpstreamBound(pipeline);
		else if (branch.isBound())
			onDownstreamBound(branch.getPipeline());
		downstream.add(branch);
	}
	
	public void removeDownstreamBranch(Branch branch) {
		// The removed branch is unbound first, then dropped from the set in either case.
		if (isBound()) {
			branch.unbind();
			downstream.remove(branch);
		}
		else
			downstream.remove(branch);
	}
	
	public boolean isBound() {
		return (pipeline != null);
	}
	
	protected void instantiate() {
		pipeline = new Pipeline();
		bind();
	}
	
	protected void bind() {
		// Elements are added to the pipeline before linkMany, since GStreamer links elements
		// within one bin.
		final Element[] elems = elements.toArray(new Element[elements.size()]);
		pipeline.addMany(elems);
		Element.linkMany(elems);
		// Each neighbour that is still unbound binds into this pipeline in turn; one bound to
		// another pipeline throws.
		for (Branch branch : upstream)
			branch.onDownstreamBound(pipeline);
		for (Branch branch : downstream) {
			branch.onUpstreamBound(pipeline);
			// Only links from this tail to downstream heads are made here.
			getTail().link(branch.getHead());
		}
	}
	
	protected void unbind() {
		final Element head = getHead();
		// The head is paused before any unlinking or removal from the pipeline.
		head.setState(State.PAUSED);
		for (Branch branch : upstream) {
			// Each upstream branch drops this one from its downstream set and unbinds itself once
			// that set is empty, so one unbind can cascade upstream.
			branch.onDownstreamUnbound(this);
			branch.getTail().unlink(head);
		}
		pipeline.removeMany(elements.toArray(new Element[elements.size()]));
		for (Branch branch : downstream)
			branch.onUpstreamUnbound(this);
		// Cleared last, so isBound stays true while neighbours on both sides are notified.
		pipeline = null;
	}
	
	/**
	 * A repeat call with the same pipeline does nothing. Only the first call runs bind.
	 */
	protected void onUpstreamBound(Pipeline pipe) {
		if (isBound()) {
			if (pipe != pipeline)
				throw new IllegalStateException("Attempted to bind to multiple pipelines!");
		}
		else {
			pipeline = pipe;
			bind();
		}
	}
	
	protected void onDownstreamBound(Pipeline pipe) {
		if (isBound()) {
			if (pipe != pipeline)
				throw new IllegalStateException("Attempted to bind to multiple pipelines!");
		}
		else {
			pipeline = pipe;
			bind();
		}
	}
	
	protected void onDownstreamUnbound(final Branch downstreamBranch) {
		getTail().unlink(downstreamBranch.getHead());
		downstream.remove(downstreamBranch);
		if (downstream.isEmpty())
			unbind();
	}
	
	protected void onUpstreamUnbound(final Branch upstreamBranch) {
		
	}
	
	protected void liveInsert(int index, Element... elems) {
		throw new RuntimeException("Not implemented");
	}

}
