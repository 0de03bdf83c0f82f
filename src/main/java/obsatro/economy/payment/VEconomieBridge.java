package obsatro.economy.payment;

import java.io.IOException;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import obsatro.ObsaTro;

import veconomie.VEconomie;

/**
 * The only place that calls VEconomie. Each write carries an idempotency key, so a repeated key is
 * answered ALREADY_APPLIED instead of moving currency twice.
 */
public final class VEconomieBridge {
    public enum Status { OK, ALREADY_APPLIED, INSUFFICIENT_FUNDS, UNAVAILABLE, STORAGE_ERROR, REJECTED }

    private VEconomieBridge() {}

    public static Status ready(MinecraftServer server) {
        return FabricLoader.getInstance().isModLoaded("veconomie") && VEconomie.ready(server) ? Status.OK : Status.UNAVAILABLE;
    }

    /** operation is withdraw or credit; anything else, or a non-positive amount, is REJECTED. */
    public static Status write(MinecraftServer server, String operation, UUID player, int amount, String key) {
        if (ready(server) != Status.OK) return Status.UNAVAILABLE;
        if (amount <= 0 || key == null || !operation.equals("withdraw") && !operation.equals("credit")) return Status.REJECTED;
        try {
            var result = operation.equals("withdraw") ? VEconomie.withdraw(server, player, amount, key)
                    : VEconomie.credit(server, player, amount, key);
            return switch (result) {
                case APPLIED -> Status.OK;
                case DUPLICATE -> Status.ALREADY_APPLIED;
                case INSUFFICIENT_FUNDS -> Status.INSUFFICIENT_FUNDS;
            };
        } catch (IOException exception) {
            ObsaTro.LOGGER.error("VEconomie could not store {} {}", operation, key, exception);
            return Status.STORAGE_ERROR;
        }
    }
}
