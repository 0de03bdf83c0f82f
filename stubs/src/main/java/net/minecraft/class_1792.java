// Stand-in for Minecraft 1.21.1's Item (class_1792): stack size, name, default stack, use on a block and tooltip.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_1792 implements class_1935 {
    /** Each block's item (vanilla BLOCK_ITEMS), filled by the BlockItem constructor. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new IdentityHashMap<>();
    private final int maxCount;

    public class_1792(class_1793 settings) {
        maxCount = settings.maxCount;
    }

    @Override
    public class_1792 method_8389() { return this; }

    /** getMaxCount */
    public int method_7882() { return maxCount; }

    /** getDefaultStack */
    public class_1799 method_7854() { return new class_1799(this); }

    String translationKey() { return "item." + class_7923.field_41178.method_10221(this).toString().replace(':', '.').replace('/', '.'); }

    /** getName */
    public class_2561 method_7848() { return class_2561.method_43471(translationKey()); }

    /** useOnBlock */
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    /** appendTooltip */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}

    /** Settings */
    public static class class_1793 {
        int maxCount = 64;

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }

    /** TooltipContext */
    public interface class_9635 {
        /** DEFAULT */
        class_9635 field_51353 = new class_9635() {};
    }
}
