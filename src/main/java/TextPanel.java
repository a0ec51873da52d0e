/*
 * A Drawable text box that word-wraps its text into lines and paints a window of visibleLines
 * lines starting at scrollOffset. wrapText breaks a line when the next word would overflow the
 * padded width, or after a word followed by a newline. paint fills and outlines a rounded box,
 * shows an arrow layer when more text lies that way, and clips the text to the inner area. scroll
 * keeps scrollOffset within 0 to lines.size() - visibleLines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel implements Drawable {
	Display display;
	Font font;
	TileLayer upArrow;
	TileLayer downArrow;
	Vector lines;
	int x;
	int y;
	int width;
	int visibleLines;
	int scrollOffset;
	int textColor;
	int fillColor;
	int borderColor;
	int paddingTop;
	int paddingLeft;
	int paddingRight;
	int paddingBottom;

	public TextPanel(String text, int x, int y, int width, int visibleLines, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight, Font font, int textColor, int fillColor, int borderColor, TileLayer upArrow, TileLayer downArrow) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.visibleLines = visibleLines;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.font = font;
		this.textColor = textColor;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.upArrow = upArrow;
		this.downArrow = downArrow;
		scrollOffset = 0;
		lines = new Vector();
		if (text != null) {
			wrapText(text);
		}
	}

	public void paint(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipH = graphics.getClipHeight();
		int clipW = graphics.getClipWidth();
		// An empty panel draws nothing, but the caller's clip is still restored below.
		if (lines != null && lines.size() > 0) {
			int lineHeight = font.getHeight();
			int height = lineHeight * visibleLines;
			int linesWidth = width - paddingLeft - paddingRight;
			int linesHeight = paddingTop + lineHeight * visibleLines + paddingBottom;
			int top = y;
			int left = x;
			// Fewer lines than fit: shrink the panel from the top
			if (lines.size() < visibleLines) {
				// Example: with visibleLines 5, two lines and lineHeight 12, h is 36, so the box
				// starts 36 pixels lower and is 36 pixels shorter.
				int h = lineHeight * (visibleLines - lines.size());
				height -= h;
				top += h;
				linesHeight -= h;
			}
			int textX = left + paddingLeft;
			int textY = top + paddingTop;

			// A colour of -1 turns off the fill or the border.
			if (fillColor != -1) {
				graphics.setColor(fillColor);
				graphics.fillRoundRect(left, top, width, linesHeight, 8, 8);
			}
			if (borderColor != -1) {
				graphics.setColor(borderColor);
				graphics.setStrokeStyle(0);
				graphics.drawRoundRect(left, top, width, linesHeight, 8, 8);
			}
			graphics.setFont(font);
			graphics.setColor(textColor);
			if (lines.size() > visibleLines) {
				if (scrollOffset > 0) {
					upArrow.paint(graphics);
				}
				if (scrollOffset < lines.size() - visibleLines) {
					downArrow.paint(graphics);
				}
			}
			for (int i = 0, len = lines.size(); i < len; i++) {
				String line = (String) lines.elementAt(i);
				// Every line is drawn, and lines outside the scrolled window are hidden by this
				// clip to the text area.
				graphics.setClip(textX, textY, linesWidth, height);
				graphics.drawString(line, textX, textY + (i - scrollOffset) * lineHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public void scroll(int direction) {
		// Example: 8 lines with 5 visible allow offsets 0 to 3; a panel that fits all its lines
		// ignores scrolling.
		if (lines.size() > visibleLines) {
			scrollOffset += direction;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (scrollOffset > lines.size() - visibleLines) {
				scrollOffset = lines.size() - visibleLines;
			}
		}
	}

	public void wrapText(String text) {
		StringBuffer textBuffer = new StringBuffer(text);
		StringBuffer currentLine = new StringBuffer();
		int lineWidth = 0;
		int spaceWidth = font.stringWidth(" ");
		int pos = 0;
		String l = TrigMath.readWord(textBuffer, 0);
		while (l != null) {
			int wordWidth = font.stringWidth(l);
			if (lineWidth + wordWidth > width - paddingLeft - paddingRight) {
				lines.addElement(currentLine.toString());
				currentLine = new StringBuffer();
				lineWidth = 0;
			}
			currentLine.append(l).append(" ");
			// The trailing space is counted, so each word after the first needs room for one space
			// too.
			lineWidth += wordWidth + spaceWidth;
			if (TrigMath.isNewlineAt(textBuffer, pos + l.length())) {
				lines.addElement(currentLine.toString());
				currentLine = new StringBuffer();
				lineWidth = 0;
			}
			// One separator character is assumed after each word when moving to the next.
			pos += l.length() + 1;
			l = TrigMath.readWord(textBuffer, pos);
		}
		// The last line is always appended, even when it is empty.
		lines.addElement(currentLine.toString());
	}

	public void clear() {
		lines.removeAllElements();
		scrollOffset = 0;
	}
}
