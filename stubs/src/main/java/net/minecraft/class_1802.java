// Stand-in for Minecraft 1.21.1's Items (class_1802): the vanilla items used here, with their real stack sizes.
package net.minecraft;

/**
 * Registers only air, a block item for every other name in class_2246.NAMES, and the listed plain
 * items, far fewer than vanilla's full item set; the constants below then read theirs back from
 * the item registry.
 */
public final class class_1802 {
    /** AIR (an item of the air block, as vanilla's AirBlockItem; an empty stack never places it) */
    public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));

    static {
        for (String name : class_2246.NAMES) {
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", name));
            if (block != class_2246.field_10124) register(name, new class_1747(block, new class_1792.class_1793()));
        }
        // Each of these is a bare class_1792, unlike vanilla, where items such as ender_pearl and
        // experience_bottle have their own item classes that act when used.
        for (String name : ("barrier arrow lime_dye experience_bottle gold_nugget gold_ingot paper book clock emerald map"
                + " netherite_ingot diamond iron_ingot coal wheat carrot potato beetroot bread melon_slice sugar_cane leather"
                + " cod salmon apple cookie string quartz glowstone_dust nether_wart blaze_rod magma_cream ghast_tear"
                + " chorus_fruit shulker_shell dragon_breath popped_chorus_fruit").split(" ")) item(name, 64);
        item("writable_book", 1);
        item("ender_pearl", 16);
    }

    /** BARRIER */
    public static final class_1792 field_8077 = get("barrier");
    /** ARROW */
    public static final class_1792 field_8107 = get("arrow");
    /** LIME_DYE */
    public static final class_1792 field_8131 = get("lime_dye");
    /** EXPERIENCE_BOTTLE */
    public static final class_1792 field_8287 = get("experience_bottle");
    /** GOLD_NUGGET */
    public static final class_1792 field_8397 = get("gold_nugget");
    /** PAPER */
    public static final class_1792 field_8407 = get("paper");
    /** CLOCK */
    public static final class_1792 field_8557 = get("clock");
    /** WRITABLE_BOOK */
    public static final class_1792 field_8674 = get("writable_book");
    /** EMERALD */
    public static final class_1792 field_8687 = get("emerald");
    /** MAP */
    public static final class_1792 field_8895 = get("map");
    /** BELL */
    public static final class_1792 field_16315 = get("bell");
    /** NETHERITE_BLOCK */
    public static final class_1792 field_22018 = get("netherite_block");
    /** NETHERITE_INGOT */
    public static final class_1792 field_22020 = get("netherite_ingot");

    private static class_1792 item(String name, int maxCount) {
        return register(name, new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", name), item);
    }

    private static class_1792 get(String name) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", name));
    }
}
