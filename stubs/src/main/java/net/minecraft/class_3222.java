// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): the server's player, with the host's actions
// (what the client's input and the interaction manager do in vanilla).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public class_3244 networkHandler;
    private int screenHandlerSyncId;

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    /** getServerWorld */
    public class_3218 method_51469() { return (class_3218) world; }

    /** sendMessage: to the host's message sink. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (MinecraftServer.messages != null) MinecraftServer.messages.accept(message, overlay);
    }

    /** openHandledScreen: closes the open one, makes the handler with the next sync id, tells the host, syncs it. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) closeScreen();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        if (MinecraftServer.screenOpened != null) MinecraftServer.screenOpened.accept(handler, factory.method_5476());
        handler.method_34252();
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** Host (vanilla closeHandledScreen) */
    public void closeScreen() { field_7512 = field_7498; }

    /** writeCustomDataToNbt: the inventory, the selected slot and the dimension. */
    @Override
    public void method_5652(class_2487 nbt) {
        nbt.method_10566("Inventory", method_31548().save());
        nbt.method_10569("SelectedItemSlot", method_31548().field_7545);
        nbt.method_10582("Dimension", world.method_27983().method_29177().toString());
    }

    /** readCustomDataFromNbt: the inventory and the selected slot (the player manager places the player in its dimension). */
    @Override
    public void method_5749(class_2487 nbt) {
        method_31548().load(nbt.method_10554("Inventory", 10));
        method_31548().field_7545 = Math.clamp(nbt.method_10550("SelectedItemSlot"), 0, 8);
    }

    /** copyFrom: the new player (after a respawn) takes the old one's inventory and selected slot. */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        for (int i = 0; i < oldPlayer.method_31548().field_7547.size(); i++) method_31548().field_7547.set(i, oldPlayer.method_31548().field_7547.get(i));
        method_31548().field_7545 = oldPlayer.method_31548().field_7545;
    }

    /** Host: insertStack; false when some of the stack did not fit. */
    public boolean giveStack(class_1799 stack) { return method_31548().method_7394(stack); }

    /** Host: selects hotbar slot 0-8. */
    public void selectSlot(int slot) { method_31548().field_7545 = Math.clamp(slot, 0, 8); }

    /** Host: uses the held item on pos (its top side); a block item places its block there when it is air. */
    public class_1269 placeBlock(class_2338 pos) {
        class_1799 stack = method_31548().method_7391();
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(this, class_1268.field_5808, hit(pos)));
    }

    /** Host: breaks the block at pos; its drops (with its block entity in the loot context) go into the inventory. */
    public boolean breakBlock(class_2338 pos) {
        class_3218 world = method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        class_2586 blockEntity = world.method_8321(pos);
        world.setBlockState(pos, class_2246.field_10124.method_9564());
        for (class_1799 drop : state.method_26204().method_9560(state, new class_8567.class_8568().add(class_181.field_1228, blockEntity))) giveStack(drop);
        return true;
    }

    /** Host: right-clicks the top of the block at pos with the held item, in vanilla's order: the block's use with the
     *  item, then its plain use (both skipped when sneaking with something in hand), then the item's use on the block. */
    public class_1269 useBlock(class_2338 pos) {
        class_3218 world = method_51469();
        class_2680 state = world.method_8320(pos);
        class_1799 stack = method_31548().method_7391();
        class_3965 hit = hit(pos);
        if (!method_5715() || stack.method_7960()) {
            class_9062 result = state.method_26204().method_55765(stack, state, world, pos, this, class_1268.field_5808, hit);
            if (result == class_9062.field_47728) return class_1269.field_5812;
            class_1269 used = state.method_26204().method_55766(state, world, pos, this, hit);
            if (used != class_1269.field_5811) return used;
        }
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(this, class_1268.field_5808, hit));
    }

    private static class_3965 hit(class_2338 pos) { return new class_3965(pos); }

    /** Host: right-clicks an entity: UseEntityCallback first, then the entity's own interaction. */
    public class_1269 interactEntity(class_1297 entity) {
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(this, world, class_1268.field_5808, entity, null);
        return result != class_1269.field_5811 ? result : entity.interact(this, class_1268.field_5808);
    }

    /** Host: moves within the same world. */
    public void teleport(double x, double y, double z) { setPos(x, y, z); }

    /** Host: vanilla's per-tick screen check: updates, then a screen the player can no longer use closes. */
    public void tickScreen() {
        field_7512.method_7623();
        if (!field_7512.method_7597(this)) closeScreen();
    }
}
