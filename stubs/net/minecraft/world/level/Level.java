// Stand-in for Minecraft 1.21.1's Level: not the real class. Blocks are full cubes; entities are
// kept by id.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    public Entity getEntity(int id) { return entities.get(id); }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public long getGameTime() { return gameTime; }

    /** True when the box overlaps no block that is not air. */
    public boolean noCollision(Entity entity, AABB box) {
        // Tests blocks only, as unit cubes; the real noCollision also tests colliding entities and
        // the world border.
        return blocks.entrySet().stream().noneMatch(b -> !b.getValue().isAir() && cube(b.getKey()).intersects(box));
    }

    /** The nearest block that the segment from the context's start to its end enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        BlockHitResult best = BlockHitResult.miss(context.getTo());
        double bestDistance = Double.MAX_VALUE;
        for (var b : blocks.entrySet()) {
            if (b.getValue().isAir()) continue;
            var hit = cube(b.getKey()).clip(from, context.getTo());
            if (hit.isEmpty()) continue;
            double distance = from.distanceTo(hit.get());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(hit.get(), b.getKey());
            }
        }
        return best;
    }

    private static AABB cube(BlockPos p) { return new AABB(p.x(), p.y(), p.z(), p.x() + 1, p.y() + 1, p.z() + 1); }

    // host: build and drive the world
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos, state); }
    /**
     * Returns void; the real one returns whether the entity was added.
     */
    public void addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); }
    public Collection<Entity> getAllEntities() { return entities.values(); }
    public void tickTime() { gameTime++; }
}
