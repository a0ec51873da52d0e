/*
 * Draws a line of text in a box of optional fill and border, sized from the text and its offsets
 * and padding. The text size is measured once when the label is made, and paint uses it each time
 * to lay out the box. createLabels stacks a set of such labels downwards at an even pitch.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel implements Drawable {
    String text;
    int x;
    int y;
    int textColor;
    int fillColor;
    int borderColor;
    int textOffsetY;
    int textOffsetX;
    int paddingX;
    int paddingY;
    int anchor;
    Font font;
    int spacing;

    int textWidth;
    int textHeight;

    public TextLabel(String text, int x , int y, int textOffsetY, int paddingY, int textOffsetX, int paddingX, Font font, int textColor, int fillColor, int borderColor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.textOffsetY = textOffsetY;
        this.paddingY = paddingY;
        this.textOffsetX = textOffsetX;
        this.paddingX = paddingX;
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.borderColor = borderColor;

        this.anchor = Graphics.TOP | Graphics.LEFT;
        // Width and height are measured here only, so paint always uses the size of the text given
        // to the constructor.
        this.textWidth = font.stringWidth(text);
        this.textHeight = font.getHeight();
    }

    public void paint(Graphics gfx) {
        // The box spans offset, text and padding: an X offset of 4, text 50 wide and padding of 4
        // give a width of 58.
        int w = textOffsetX + textWidth + paddingX;
        int h = textOffsetY + textHeight + paddingY;

        // A colour of -1 turns the fill off; the border below follows the same rule.
        if (fillColor != -1) {
            gfx.setColor(fillColor);
            gfx.fillRect(x, y, w, h);
        }

        if (borderColor != -1) {
            gfx.setColor(borderColor);
            gfx.setStrokeStyle(0);
            gfx.drawRect(x, y, w, h);
        }

        if (text != null) {
            gfx.setFont(font);
            gfx.setColor(textColor);
            gfx.drawString(text, x + textOffsetX, y + textOffsetY, anchor);
        }
    }

    public static TextLabel[] createLabels(String[] text, int x, int y, int textOffsetY, int paddingY, int textOffsetX, int paddingX, Font font, int textColor, int fillColor, int borderColor, int spacing) {
        TextLabel[] labels = new TextLabel[text.length];

        // Each row is one label's height plus the spacing: an offset of 2, a font 12 high, padding
        // of 2 and spacing of 3 put label i at y + 19 * i.
        int labelHeight = textOffsetY + font.getHeight() + paddingY;
        int n = text.length;
        int dy = labelHeight + spacing;

        for(int i = 0; i < n; i++) {
            labels[i] = new TextLabel(text[i], x, y + i * dy, textOffsetY, paddingY, textOffsetX, paddingX, font, textColor, fillColor, borderColor);
        }

        return labels;
    }

}
