// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218): one dimension of the server: its entities, persistent
// states, ticking, and its save file (<dimension folder>/world.dat).
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final Path folder;
    private final class_26 persistentStates;
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path folder) {
        super(server, key);
        this.folder = folder;
        persistentStates = new class_26(folder.resolve("data"));
    }

    /** getPersistentStateManager */
    public class_26 method_17983() { return persistentStates; }

    /** isChunkLoaded: the stand-in keeps the area within 1024 blocks of x 0, z 0 loaded. */
    public boolean method_22340(class_2338 pos) { return Math.abs(pos.method_10263()) < 1024 && Math.abs(pos.method_10260()) < 1024; }

    /** getEntity */
    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }

    /** spawnEntity: false when an entity with that UUID is already here. */
    public boolean method_8649(class_1297 entity) {
        if (entities.containsKey(entity.method_5667())) return false;
        entity.world = this;
        entities.put(entity.method_5667(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) { entities.remove(entity.method_5667(), entity); }

    /** getEntitiesByClass: those whose bounding box meets the box. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values())
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }

    /** isSpaceEmpty: no block's collision shape meets the box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    for (class_238 part : method_8320(pos).collisionShape(this, pos).boxes())
                        if (new class_238(part.minX + x, part.minY + y, part.minZ + z, part.maxX + x, part.maxY + y, part.maxZ + z).intersects(box)) return false;
                }
        return true;
    }

    /** spawnParticles: nothing is shown; returns how many players would have been sent them. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double deltaX, double deltaY,
            double deltaZ, double speed) {
        return (int) entities.values().stream().filter(entity -> entity instanceof class_3222).count();
    }

    /** Host: the entities in spawn order, players included. */
    public List<class_1297> entities() { return List.copyOf(entities.values()); }

    /** Host: spawns an adult villager standing on pos. */
    public class_1646 spawnVillager(class_2338 pos) {
        class_1646 villager = class_1299.field_6077.method_5883(this);
        villager.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
        method_8649(villager);
        return villager;
    }

    /** How many villagers have the point of interest at pos as their job site. */
    int jobSiteHolders(class_2338 pos) {
        class_4208 site = class_4208.method_19443(method_27983(), pos);
        return (int) entities.values().stream().filter(entity -> entity instanceof class_1646 villager
                && villager.method_18868().method_18904(class_4140.field_18439).filter(site::equals).isPresent()).count();
    }

    /** Host: one tick: the time, block entity tickers, then the entities. */
    public void tick() {
        time++;
        timeOfDay++;
        tickBlockEntities();
        for (class_1297 entity : entities()) if (!entity.method_31481()) entity.tick();
    }

    /** Host: writes the set blocks, block entities, non-player entities and the dirty persistent states. */
    public void save() {
        class_2499 blockList = new class_2499(), blockEntityList = new class_2499(), entityList = new class_2499();
        blocks.forEach((packed, state) -> {
            class_2487 nbt = new class_2487();
            nbt.method_10544("pos", packed);
            nbt.method_10582("block", class_7923.field_41175.method_10221(state.method_26204()).toString());
            blockList.add(nbt);
        });
        for (class_2586 blockEntity : blockEntities.values()) blockEntityList.add(blockEntity.save());
        for (class_1297 entity : entities.values()) {
            class_2487 nbt = new class_2487();
            if (!(entity instanceof class_1657) && entity.method_5662(nbt)) entityList.add(nbt);
        }
        class_2487 nbt = new class_2487();
        nbt.method_10566("blocks", blockList);
        nbt.method_10566("block_entities", blockEntityList);
        nbt.method_10566("entities", entityList);
        MinecraftServer.writeNbt(nbt, folder.resolve("world.dat"));
        persistentStates.save();
    }

    /** Host: reads back what save() wrote, and the level's time. */
    public void load(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
        class_2487 nbt = MinecraftServer.readNbt(folder.resolve("world.dat"));
        if (nbt == null) return;
        class_2499 list = nbt.method_10554("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 block = list.method_10602(i);
            put(class_2338.method_10092(block.method_10537("pos")), class_7923.field_41175.method_10223(class_2960.method_60654(block.method_10558("block"))).method_9564());
        }
        list = nbt.method_10554("block_entities", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 data = list.method_10602(i);
            class_2338 pos = class_2338.method_10092(data.method_10537("pos"));
            class_2591<?> type = class_7923.field_41181.method_10223(class_2960.method_60654(data.method_10558("id")));
            if (type == null) continue;
            class_2586 blockEntity = type.method_11032(pos, method_8320(pos));
            blockEntity.method_11014(data, null);
            addBlockEntity(blockEntity);
        }
        list = nbt.method_10554("entities", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1297 entity = class_1299.load(list.method_10602(i), this);
            if (entity != null) method_8649(entity);
        }
    }
}
