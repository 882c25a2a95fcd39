// Stand-in for VuDroid's CodecDocument (a native MuPDF document): a PDFBox document and its renderer.
package org.lanreren.core.a;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class b {
	private final PDDocument document;
	private final PDFRenderer renderer;

	public b(PDDocument document) {
		this.document = document;
		this.renderer = new PDFRenderer(document);
	}

	/** Number of pages. */
	public int a() {
		return document.getNumberOfPages();
	}

	/** The page at index, 0 first. */
	public c a(int index) {
		return new c(renderer, index, document.getPage(index));
	}
}
