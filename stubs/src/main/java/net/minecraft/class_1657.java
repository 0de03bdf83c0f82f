// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): a player's profile, inventory and screens.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /** playerScreenHandler: the player's own screen (the stand-in gives it no slots). */
    public final class_1703 field_7498 = new class_1703(null, 0) {
        @Override
        public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

        @Override
        public boolean method_7597(class_1657 player) { return true; }
    };
    /** currentScreenHandler */
    public class_1703 field_7512 = field_7498;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        uuid = profile.getId();
    }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    /** sendMessage: a plain player has nowhere to show it. */
    public void method_7353(class_2561 message, boolean overlay) {}

    /** openHandledScreen: only a server player opens screens. */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }
}
