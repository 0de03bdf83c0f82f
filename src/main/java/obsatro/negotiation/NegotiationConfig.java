/*
 * Holds negotiation tuning as public fields that Gson fills from obsatro-negotiation.json in the
 * Fabric config directory, with the active values kept in the static current. load writes the
 * defaults when the file is absent, otherwise it parses and validates the file. Any failure logs a
 * warning and leaves fresh defaults in current.
 */
package obsatro.negotiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import obsatro.ObsaTro;

/**
 * Negotiation tuning read from obsatro-negotiation.json. JSON fields that are missing keep the
 * defaults declared here.
 */
public final class NegotiationConfig {
    public int schemaVersion = 1;
    public double availabilityChance = 0.6;
    public double successChance = 0.4;
    public double reputationBonus = 0.08;
    public double levelBonus = 0.02;
    /**
     * Percent of offer.coins() used as the best bargained price: purchaseFloorPercent must be
     * 70–100 and payoutCeilingPercent 100–130, as parse enforces.
     */
    public int purchaseFloorPercent = 70;
    public int payoutCeilingPercent = 130;

    /**
     * Replaced as a whole by load; NegotiationService reads it on each call.
     */
    public static NegotiationConfig current = new NegotiationConfig();

    public static NegotiationConfig parse(String json) {
        NegotiationConfig parsed = new Gson().fromJson(json, NegotiationConfig.class);
        // parsed is null when the text holds no JSON value; schemaVersion must be exactly 1.
        if (parsed == null || parsed.schemaVersion != 1 || parsed.purchaseFloorPercent < 70
                || parsed.purchaseFloorPercent > 100 || parsed.payoutCeilingPercent < 100
                || parsed.payoutCeilingPercent > 130) throw new IllegalArgumentException("Invalid negotiation caps/schema");
        // Each chance and bonus must be finite and in 0–1; NaN and infinity fail isFinite.
        for (double value : new double[]{parsed.availabilityChance, parsed.successChance,
                parsed.reputationBonus, parsed.levelBonus}) if (!Double.isFinite(value) || value < 0 || value > 1) {
            throw new IllegalArgumentException("Invalid negotiation probability");
        }
        return parsed;
    }

    public static void load() {
        // Resetting first means any failed read or parse leaves the defaults rather than earlier
        // values.
        current = new NegotiationConfig();
        Path path = FabricLoader.getInstance().getConfigDir().resolve("obsatro-negotiation.json");
        try {
            if (!Files.exists(path)) {
                Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(current));
            } else {
                current = parse(Files.readString(path));
            }
        } catch (Exception exception) {
            ObsaTro.LOGGER.warn("Invalid negotiation config; using defaults: {}", exception.getMessage());
        }
    }
}
