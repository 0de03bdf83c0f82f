// Stand-in for Minecraft 1.21.1's DrawContext (class_332): fills and text painted into a BufferedImage with AWT.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * There is no matrix stack here: transforms go straight onto field g, which is how class_465
 * scales and moves what it draws.
 */
public class class_332 {
    final Graphics2D g;

    public class_332(BufferedImage image) {
        g = image.createGraphics();
        g.setFont(class_327.FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return draw(renderer, text.asString(), x, y, color, shadow);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return draw(renderer, text.getString(), x, y, color, shadow);
    }

    private int draw(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        // As vanilla, a colour given without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(text, x + 1, y + 1 + renderer.ascent());
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + renderer.ascent());
        return x + renderer.width(text) + (shadow ? 1 : 0);
    }
}
