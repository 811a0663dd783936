/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.properties;

import fr.zallavel.glips.svgeditor.Editor;

public class SVGProperties {

	final Editor editor;

	public SVGProperties(Editor editor) {
		this.editor = editor;
	}
}
