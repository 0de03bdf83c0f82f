// Host's game side (stands in for the integrated client and the player's input): loads the mods, runs the server, plays console verbs.
package host;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import veconomie.VEconomie;

public final class Game {
    private final Path gameDir;
    private final PrintStream out;
    private final GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
    private MinecraftServer server;
    private class_3222 player;
    private class_1703 clientHandler;
    private class_465<?> screen;
    private class_2561 title;

    private Game(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    /** Called by Launcher on the game class loader: mods' entrypoints, server start, host player join, then one console verb a line until quit. */
    public static void run(Path gameDir, BufferedReader in, PrintStream out, List<JsonObject> mods) throws Exception {
        class_2966.method_12851();
        FabricLoader.setup(gameDir, mods.stream().map(mod -> mod.get("id").getAsString()).collect(Collectors.toSet()));
        for (String kind : List.of("main", "client")) for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                String name = entry.isJsonPrimitive() ? entry.getAsString() : entry.getAsJsonObject().get("value").getAsString();
                Object instance = Class.forName(name, true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance();
                if (kind.equals("main")) ((ModInitializer) instance).onInitialize();
                else ((ClientModInitializer) instance).onInitializeClient();
            }
        }
        Game game = new Game(gameDir, out);
        // The real client draws chat in its chat box and overlay text above the hotbar; here both
        // become tagged console lines.
        MinecraftServer.messages = (text, overlay) -> out.println((overlay ? "[actionbar] " : "[chat] ") + text.getString());
        MinecraftServer.screenOpened = game::opened;
        game.start();
        for (String line; (line = in.readLine()) != null && !(line = line.strip()).equals("quit"); ) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                game.play(line);
            } catch (CommandSyntaxException | IllegalArgumentException | IndexOutOfBoundsException e) {
                out.println("[error] " + e.getMessage());
            } catch (Exception e) {
                out.println("[error] " + e);
                e.printStackTrace();
            }
        }
        game.server.stop();
    }

    private void start() {
        server = new MinecraftServer(gameDir);
        server.start();
        join();
    }

    private void join() {
        player = server.join(profile);
        screen = null;
    }

    private void play(String line) throws Exception {
        if (line.startsWith("/")) {
            server.runCommand(player, line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "give" -> {
                class_2960 id = class_2960.method_12829(a[1]);
                if (id == null || !class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("unknown item " + a[1]);
                class_1792 item = class_7923.field_41178.method_10223(id);
                int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                // Vanilla /give drops what does not fit; here the first piece that giveStack
                // refuses throws, and pieces already given stay in the inventory.
                for (int left = count; left > 0; left -= item.method_7882()) {
                    if (!player.giveStack(new class_1799(item, Math.min(left, item.method_7882())))) throw new IllegalArgumentException("inventory full");
                }
                out.println("[give] " + count + " x " + item.method_7848().getString());
            }
            case "hold" -> {
                player.selectSlot(Integer.parseInt(a[1]));
                out.println("[hold] " + a[1] + ": " + describe(held()));
            }
            case "place" -> out.println("[place] " + result(player.placeBlock(pos(a))));
            case "break" -> out.println("[break] " + (player.breakBlock(pos(a)) ? "done" : "nothing there"));
            case "use" -> out.println("[use] " + result(player.useBlock(pos(a))));
            case "sneak" -> player.setSneaking(a[1].equals("on"));
            case "tp" -> player.teleport(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "villager" -> {
                if (a.length > 1) player.method_51469().spawnVillager(pos(a));
                List<class_1646> villagers = villagers();
                for (int i = 0; i < villagers.size(); i++) {
                    class_243 p = villagers.get(i).method_19538();
                    out.printf(Locale.ROOT, "[villager] %d: %s at %.1f %.1f %.1f%n", i, villagers.get(i).method_5477().getString(), p.field_1352, p.field_1351, p.field_1350);
                }
            }
            case "interact" -> out.println("[interact] " + result(player.interactEntity(villagers().get(Integer.parseInt(a[1])))));
            case "screen" -> screen();
            case "click" -> {
                if (player.field_7512 == player.field_7498) throw new IllegalArgumentException("no screen open");
                player.field_7512.method_7593(Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0, class_1713.field_7790, player);
                player.field_7512.method_7623();
            }
            case "close" -> {
                player.closeScreen();
                screen = null;
            }
            case "tick" -> {
                // Ticks run back to back, one when no count is given, not on the real server's 50
                // ms schedule.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tick();
            }
            case "time" -> server.setTimeOfDay(Long.parseLong(a[1]));
            case "inv" -> {
                List<class_1799> main = player.method_31548().field_7547;
                for (int i = 0; i < main.size(); i++) {
                    if (!main.get(i).method_7960()) out.println("[inv] " + i + ": " + describe(main.get(i)) + (i == player.method_31548().field_7545 ? " (held)" : ""));
                }
            }
            case "tooltip" -> tooltip(held()).forEach(text -> out.println("[tooltip] " + text.getString()));
            case "save" -> {
                server.save();
                out.println("[save] saved");
            }
            case "restart" -> {
                server.stop();
                start();
                out.println("[restart] done");
            }
            case "rejoin" -> {
                server.leave(player);
                join();
                out.println("[rejoin] done");
            }
            case "respawn" -> {
                player = server.respawn(player);
                screen = null;
                out.println("[respawn] done");
            }
            case "reload" -> {
                server.reloadDataPacks();
                out.println("[reload] done");
            }
            case "balance" -> out.println("[balance] " + VEconomie.balance(server, player.method_5667()));
            default -> throw new IllegalArgumentException("unknown verb " + a[0]);
        }
    }

    private class_1799 held() {
        return player.method_31548().field_7547.get(player.method_31548().field_7545);
    }

    private List<class_2561> tooltip(class_1799 stack) {
        return stack.method_7950(class_1792.class_9635.field_51353, player, class_1836.field_41070);
    }

    private static String result(class_1269 result) {
        return result == class_1269.field_5812 ? "success" : "pass";
    }

    private static String describe(class_1799 stack) {
        return stack.method_7960() ? "empty" : stack.method_7947() + " x " + stack.method_7964().getString();
    }

    private static class_2338 pos(String[] a) {
        return new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private List<class_1646> villagers() {
        return player.method_51469().entities().stream().filter(e -> e instanceof class_1646).map(e -> (class_1646) e).toList();
    }

    /** The client side of an opened screen, as vanilla's OpenScreen packet makes it: the type's factory builds the handler, the registered screen shows it. */
    private void opened(class_1703 handler, class_2561 title) {
        this.title = title;
        class_1661 inventory = new class_1661(player);
        clientHandler = handler.method_17358().create(handler.field_7763, inventory);
        screen = class_3929.create(clientHandler, inventory, title);
        out.println("[open] " + title.getString());
    }

    private void screen() throws Exception {
        class_1703 handler = player.field_7512;
        if (handler == player.field_7498) throw new IllegalArgumentException("no screen open");
        out.println("[screen] " + title.getString());
        for (class_1735 slot : handler.field_7761) {
            class_1799 stack = slot.method_7677();
            if (slot.field_7871 == player.method_31548() || stack.method_7960()) continue;
            List<class_2561> lines = tooltip(stack);
            out.println("[slot " + slot.field_7874 + "] " + describe(stack) + lines.subList(1, lines.size()).stream().map(t -> " | " + t.getString()).collect(Collectors.joining()));
        }
        if (screen == null) throw new IllegalArgumentException("no client screen registered for this screen type");
        // The client handler takes the server handler's slots and properties, as the vanilla sync packets carry them.
        for (int i = 0; i < handler.field_7761.size(); i++) clientHandler.field_7761.get(i).method_48931(handler.field_7761.get(i).method_7677().method_7972());
        for (int i = 0; i < handler.properties().size(); i++) clientHandler.properties().get(i).method_17404(handler.properties().get(i).method_17407());
        Path file = gameDir.resolve("screens/screen-1.png").toAbsolutePath();
        // A real client draws to its window; here each render goes to the first free name,
        // screen-3.png when screen-1.png and screen-2.png exist.
        for (int n = 2; Files.exists(file); n++) file = file.resolveSibling("screen-" + n + ".png");
        Files.createDirectories(file.getParent());
        ImageIO.write(screen.render(), "png", file.toFile());
        out.println("[screen] " + file);
    }
}
