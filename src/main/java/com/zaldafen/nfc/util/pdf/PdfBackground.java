/*
 * iText page event that, as each page ends, paints the whole page white underneath its content and
 * strokes a 1-point white box border on top.
 */
package com.zaldafen.nfc.util.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * PDF背景类
 */
public class PdfBackground extends PdfPageEventHelper {

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// The under-content layer sits behind the page's text and images, so this fill acts as a
		// background instead of hiding them.
		PdfContentByte canvas = writer.getDirectContentUnder();
		Rectangle rect = document.getPageSize();
		canvas.setColorFill(BaseColor.WHITE);
		canvas.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
		canvas.fill();

		PdfContentByte stamp = writer.getDirectContent();
		Rectangle tangle = document.getPageSize();
		tangle.setBorder(Rectangle.BOX);
		tangle.setBorderWidth(1);
		tangle.setBorderColor(BaseColor.WHITE);
		tangle.setUseVariableBorders(true);
		stamp.rectangle(tangle);
	}

}
