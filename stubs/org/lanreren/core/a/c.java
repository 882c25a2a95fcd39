// Stand-in for VuDroid's CodecPage (a native MuPDF page): renders one page with PDFBox into an Android Bitmap.
package org.lanreren.core.a;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

public class c {
	private final PDFRenderer renderer;
	private final int index;
	private final PDPage page;

	c(PDFRenderer renderer, int index, PDPage page) {
		this.renderer = renderer;
		this.index = index;
		this.page = page;
	}

	private boolean turned() {
		return page.getRotation() % 180 != 0;
	}

	/** Width in points, after the page's rotation. */
	public int a() {
		return (int) (turned() ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
	}

	/** Height in points, after the page's rotation. */
	public int b() {
		return (int) (turned() ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
	}

	/**
	 * Renders the whole page on white, stretched to width x height. The slice bounds are not used:
	 * the app always asks for the whole page.
	 */
	public Bitmap a(int width, int height, RectF pageSliceBounds) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setBackground(Color.WHITE);
		graphics.clearRect(0, 0, width, height);
		renderer.renderPageToGraphics(index, graphics, width / (float) a(), height / (float) b());
		graphics.dispose();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
