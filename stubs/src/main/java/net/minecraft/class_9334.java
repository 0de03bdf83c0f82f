// Stand-in for Minecraft 1.21.1's DataComponentTypes (class_9334): the item stack components used here.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>();
    public static final class_9331<class_2561> field_49631 = new class_9331<>();
    public static final class_9331<class_9290> field_49632 = new class_9331<>();
    public static final class_9331<Boolean> field_49641 = new class_9331<>();
}
