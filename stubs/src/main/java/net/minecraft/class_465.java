// Stand-in for Minecraft 1.21.1's HandledScreen (class_465): background, slots and foreground of a handler's screen.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Unlike vanilla HandledScreen, nothing here highlights the hovered slot or draws the stack
 * carried on the cursor; focusedSlot only feeds the tooltip in method_2380.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int field_25270;
    protected final T field_2797;
    protected final class_2561 field_29347;
    private class_1735 focusedSlot;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = class_2561.method_43471("container.inventory");
        this.field_25270 = field_2779 - 94;
    }

    /** Host: lays the screen out on a canvas 8 px larger than its background each side and renders it at twice the size, the mouse outside. */
    public BufferedImage render() {
        field_22789 = field_2792 + 16;
        field_22790 = field_2779 + 16;
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
        BufferedImage image = new BufferedImage(field_22789 * 2, field_22790 * 2, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.g.scale(2, 2);
        method_25394(context, -1, -1, 0);
        return image;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
        context.g.translate(field_2776, field_2800);
        focusedSlot = null;
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot);
            int x = mouseX - field_2776 - slot.field_7873, y = mouseY - field_2800 - slot.field_7872;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) focusedSlot = slot;
        }
        method_2388(context, mouseX, mouseY);
        context.g.translate(-field_2776, -field_2800);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
        context.method_51439(field_22793, field_29347, 8, field_25270, 0x404040, false);
    }

    /** In place of the item model: a square tinted from the item's name, with its initial, and the count. */
    protected void method_2385(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return;
        int x = slot.field_7873, y = slot.field_7872;
        String name = stack.method_7909().method_7848().getString();
        context.method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF404040 | name.hashCode() & 0x7F7F7F);
        context.method_51439(field_22793, class_2561.method_43470(name.substring(0, 1)), x + 5, y + 3, 0xFFFFFFFF, true);
        if (stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            context.method_51439(field_22793, class_2561.method_43470(count), x + 17 - field_22793.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    /**
     * The tooltip is one dark fill with no border, where vanilla draws a framed tooltip and moves
     * it to keep it on screen.
     */
    protected void method_2380(class_332 context, int x, int y) {
        if (focusedSlot == null || focusedSlot.method_7677().method_7960()) return;
        List<class_2561> lines = focusedSlot.method_7677().method_7950(class_1792.class_9635.field_51353, null, class_1836.field_41070);
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, field_22793.width(line.getString()));
        context.method_25294(x + 9, y - 15, x + 15 + width, y - 9 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) context.method_51439(field_22793, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFFFF, true);
    }
}
