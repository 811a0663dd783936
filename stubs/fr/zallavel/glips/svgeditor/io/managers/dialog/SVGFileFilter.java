/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.io.managers.dialog;

public class SVGFileFilter extends AbstractFileFilter {

	public SVGFileFilter() {
		super("SVG images (svg)", "svg");
	}
}
