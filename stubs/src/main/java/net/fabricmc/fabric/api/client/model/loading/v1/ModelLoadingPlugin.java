// Stand-in for Fabric API's ModelLoadingPlugin (not available here): plugins are set up at each
// model load, and change each block state's model after it is baked.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface ModelLoadingPlugin {
    void initialize(Context pluginContext);

    List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

    static void register(ModelLoadingPlugin plugin) { PLUGINS.add(plugin); }

    interface Context {
        Event<AfterBakeBlock> modifyBlockModelAfterBake();
    }

    @FunctionalInterface
    interface AfterBakeBlock {
        BlockStateModel modifyModelAfterBake(BlockStateModel model, AfterBakeBlockContext context);
    }

    interface AfterBakeBlockContext {
        BlockState state();
    }

    /** A model load: every plugin sets up its hooks again; returns what a state's baked model becomes. */
    static AfterBakeBlock load() {
        Event<AfterBakeBlock> afterBake = EventFactory.createArrayBacked(AfterBakeBlock.class, listeners -> (model, context) -> {
            for (AfterBakeBlock l : listeners) model = l.modifyModelAfterBake(model, context);
            return model;
        });
        for (ModelLoadingPlugin plugin : PLUGINS) plugin.initialize(() -> afterBake);
        return afterBake.invoker();
    }
}
