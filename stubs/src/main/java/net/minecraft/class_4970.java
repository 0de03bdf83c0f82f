// Stand-in for Minecraft 1.21.1's AbstractBlock (class_4970): a block's behaviour that blocks override, and its Settings.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class class_4970 {
    static final class_265 FULL_CUBE = class_259.fullCube(), EMPTY = new class_265(List.of());
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** getOutlineShape */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.air ? EMPTY : FULL_CUBE;
    }

    /** getCollisionShape */
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    /** getRenderType */
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    /** onUseWithItem */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    /** onUse */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onStateReplaced: the block entity goes when another block takes the place. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (this instanceof class_2237 && !state.method_27852(newState.method_26204())) world.removeBlockEntity(pos);
    }

    /** getDroppedStacks: one of each item that the pools of data/<ns>/loot_table/blocks/<path>.json name. */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // The builder is ignored, so the tool, explosion and luck that a vanilla loot context
        // carries change nothing here.
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        List<class_1799> drops = new ArrayList<>();
        String file = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.method_12832() + ".json";
        try (InputStream in = class_4970.class.getClassLoader().getResourceAsStream(file)) {
            JsonArray pools = in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools");
            if (pools != null) for (JsonElement pool : pools) addItems(pool.getAsJsonObject().getAsJsonArray("entries"), drops);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    private static void addItems(JsonArray entries, List<class_1799> drops) {
        if (entries == null) return;
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            // Every child of a composite entry is added, and weights, conditions, functions such
            // as set_count and tag entries are ignored, whereas vanilla rolls each pool, checks
            // conditions and takes only the first match of an alternatives entry.
            if (entry.has("children")) addItems(entry.getAsJsonArray("children"), drops);
            else if (entry.has("name") && entry.get("type").getAsString().endsWith("item"))
                drops.add(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(entry.get("name").getAsString()))));
        }
    }

    /** Settings */
    public static class class_2251 {
        float hardness;
        boolean opaque = true, air;
        class_3619 pistonBehavior;

        /** copy */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 settings = new class_2251(), from = block.settings;
            settings.hardness = from.hardness;
            settings.opaque = from.opaque;
            settings.air = from.air;
            settings.pistonBehavior = from.pistonBehavior;
            return settings;
        }

        /** strength */
        public class_2251 method_9632(float strength) {
            hardness = strength;
            return this;
        }

        /** nonOpaque */
        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        /** pistonBehavior */
        public class_2251 method_50012(class_3619 behavior) {
            pistonBehavior = behavior;
            return this;
        }
    }
}
