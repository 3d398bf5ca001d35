// Stand-in for Minecraft's World (stubs/): block states by position (air by default), chunks holding
// attachments, entities, time of day, weather, light and biomes.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public class class_1937 implements class_4538 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    /** END */
    public static final class_5321<class_1937> field_25181 = key("the_end");

    private final class_5321<class_1937> registryKey;
    private final boolean client;
    protected final MinecraftServer server;
    private final class_5819 random = new class_5819();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Set<class_2338> lightSources = new LinkedHashSet<>();
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final Map<Long, class_2960> biomes = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_269 scoreboard = new class_269();
    private int topY = Integer.MIN_VALUE;
    private long timeOfDay = 1000;
    private boolean raining;

    public class_1937(class_5321<class_1937> registryKey, boolean client, MinecraftServer server) {
        this.registryKey = registryKey;
        this.client = client;
        this.server = server;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.WORLD, class_2960.method_60656(path));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** isClient */
    @Override
    public boolean method_8608() {
        return client;
    }

    /** getServer (null on the client) */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getRandom */
    public class_5819 method_8409() {
        return random;
    }

    /** getScoreboard */
    public class_269 method_8428() {
        return scoreboard;
    }

    // ---- blocks ----

    /** getBlockState: air where nothing was set. */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_7923.field_41175.method_63535(class_2960.method_60656("air")).method_9564();
    }

    /** setBlockState: false when the state was already there. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        pos = new class_2338(pos.getX(), pos.getY(), pos.getZ());
        if (method_8320(pos) == state) return false;
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.method_26213() > 0) lightSources.add(pos);
        else lightSources.remove(pos);
        if (!state.method_26215()) topY = Math.max(topY, pos.getY());
        method_8500(pos);
        return true;
    }

    /** Sets air at pos; false when it was air already. */
    public boolean removeBlock(class_2338 pos) {
        return method_8501(pos, class_7923.field_41175.method_63535(class_2960.method_60656("air")).method_9564());
    }

    /** Removes the block and, with drop, spawns its drops for the tool (empty stack: no tool). False for air. */
    public boolean breakBlock(class_2338 pos, boolean drop, class_1297 breaker, class_1799 tool) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        removeBlock(pos);
        if (drop && this instanceof class_3218 world) {
            for (class_1799 stack : class_2248.method_9609(state, world, pos, null, breaker, tool)) class_2248.method_9577(this, pos, stack);
        }
        return true;
    }

    // ---- chunks ----

    /** getWorldChunk: the chunk holding pos, created on first use. */
    public class_2818 method_8500(class_2338 pos) {
        return chunks.computeIfAbsent(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), k -> createChunk(pos.getX() >> 4, pos.getZ() >> 4));
    }

    protected class_2818 createChunk(int chunkX, int chunkZ) {
        return new class_2818(chunkX, chunkZ);
    }

    /** The chunks created so far. */
    public List<class_2818> getLoadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    /** isChunkLoaded: every chunk inside the world border loads on demand. */
    @Override
    public boolean method_22340(class_2338 pos) {
        return Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    // ---- entities ----

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> getEntities() {
        return new ArrayList<>(entities);
    }

    /** getEntitiesByClass: entities of the class whose position is inside the box and that pass the filter. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && box.method_1008(e.method_23317(), e.method_23318(), e.method_23321()) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    /** getNonSpectatingEntities */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    /** Advances the time of day by one tick and ticks every entity in the world (players too). */
    public void tick() {
        timeOfDay++;
        for (class_1297 entity : List.copyOf(entities)) {
            if (entities.contains(entity)) entity.tick();
        }
    }

    // ---- time, weather, light, biome ----

    /** isDay: the first 13000 ticks of each 24000. */
    public boolean method_8530() {
        return registryKey == field_25179 && Math.floorMod(timeOfDay, 24000L) < 13000;
    }

    /** isNight */
    public boolean method_23886() {
        return registryKey == field_25179 && !method_8530();
    }

    /** isRaining */
    public boolean method_8419() {
        return raining;
    }

    /** isSkyVisible: no block other than glass above pos (overworld only). */
    public boolean method_8311(class_2338 pos) {
        if (registryKey != field_25179) return false;
        for (int y = pos.getY() + 1; y <= topY; y++) {
            class_2680 state = blocks.get(new class_2338(pos.getX(), y, pos.getZ()));
            if (state != null && !state.method_26204().getId().method_12832().contains("glass")) return false;
        }
        return true;
    }

    /** getLightLevel: sky light (15 by day, 4 by night) where the sky is visible, or the brightest block light. */
    @Override
    public int method_22339(class_2338 pos) {
        int light = method_8311(pos) ? (method_8530() ? 15 : 4) : 0;
        for (class_2338 source : lightSources) {
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            light = Math.max(light, method_8320(source).method_26213() - distance);
        }
        return light;
    }

    /** Sets the biome of the 16x16 column holding pos. */
    public void setBiome(class_2338 pos, class_2960 biome) {
        biomes.put(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), biome);
    }

    /** getBiome: the column's biome if set; else nether_wastes / the_end, or plains above y 0 and dripstone_caves below. */
    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        class_2960 id = biomes.get(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
        if (id == null) {
            id = class_2960.method_60656(registryKey == field_25180 ? "nether_wastes" : registryKey == field_25181 ? "the_end"
                    : pos.getY() < 0 ? "dripstone_caves" : "plains");
        }
        class_1959 biome = class_7923.BIOME.method_63535(id);
        return class_6880.of(class_5321.method_29179(class_7924.BIOME, id), biome != null ? biome : new class_1959(id));
    }

    // ---- sounds ----

    /** playSound: nobody listens in the stand-in. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

}
