// Stand-in for Minecraft 1.21.1's Registries (class_7923): the registries that the stand-in and mods fill.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.BLOCK, "air");
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.ITEM, "air");
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_7924.BLOCK_ENTITY_TYPE, null);
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_7924.SCREEN_HANDLER, null);
    public static final class_2378<class_3852> field_41195 = new class_2378<>(class_7924.VILLAGER_PROFESSION, "none");
    public static final class_2378<class_4158> field_41128 = new class_2378<>(class_7924.field_41212, null);
}
