// Stand-in for VuDroid's native PDF codec context (PdfContext): opens documents with Apache PDFBox.
package org.lanreren.pdfdroid.codec;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.lanreren.core.a.b;

public class a {
	/** Opens the PDF file at path. */
	public b a(String path) throws IOException {
		return new b(Loader.loadPDF(new File(path)));
	}
}
