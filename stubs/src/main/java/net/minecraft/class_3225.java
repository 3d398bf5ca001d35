// Stand-in for Minecraft's ServerPlayerInteractionManager (stubs/): a player starting to hit and breaking blocks.
package net.minecraft;

import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** The player starts hitting the block on that face: fires AttackBlockCallback with the main hand. */
    public class_1269 attackBlock(class_2338 pos, class_2350 direction) {
        return AttackBlockCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808, pos, direction);
    }

    /**
     * tryBreakBlock: BEFORE (false -> CANCELED, nothing broken); the block is removed; unless creative
     * the held tool takes 1 damage, the drops for the tool held before fall (only when the tool suits
     * a block that needs one), the mined stat and exhaustion count; then AFTER fires.
     */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        class_2586 blockEntity = null; // no stand-in block keeps a block entity
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
            PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(world, player, pos, state, blockEntity);
            return false;
        }
        class_1799 tool = player.method_6047();
        class_1799 usedTool = tool.method_7972();
        boolean creative = player.isCreative();
        boolean harvest = player.method_7305(state);
        world.removeBlock(pos);
        if (!creative) {
            if (!tool.method_7960()) {
                class_1792 item = tool.method_7909();
                tool.method_7956(1, world, player, broken -> player.method_7342(class_3468.field_15383.getOrCreateStat(item), 1));
            }
            if (harvest) {
                List<class_1799> drops = class_2248.method_9609(state, world, pos, blockEntity, player, usedTool);
                for (class_1799 drop : drops) class_2248.method_9577(world, pos, drop);
            }
            player.method_7342(class_3468.field_15427.getOrCreateStat(state.method_26204()), 1);
            player.method_7322(0.005f);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        return true;
    }
}
