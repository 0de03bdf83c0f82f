// Stand-in for Minecraft 1.21.1's ScreenHandlerType (class_3917): builds the client side of a screen handler.
package net.minecraft;

public class class_3917<T extends class_1703> {
    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory, class_7699 requiredFeatures) {
        this.factory = factory;
    }

    /** Host (vanilla create): the client-side handler for a sync id. */
    public T create(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }

    /** Factory */
    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
