// Stand-in for Minecraft's ServerPlayer (not available here).
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    private ServerLevel level;
    public final net.minecraft.server.MinecraftServer f_8924_;
    public final ServerPlayerGameMode gameMode;
    final Set<Long> watchedChunks = new LinkedHashSet<>();
    @Nullable public Connection connection;
    private int containerCounter;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.level = level;
        this.f_8924_ = level.getServer();
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return level; }

    /** Moves the player, into another level if need be; its client follows. */
    public void teleportTo(ServerLevel to, double x, double y, double z) {
        ServerLevel from = level;
        if (to != from) {
            from.removePlayer(this);
            from.getEntities().remove(this);
            level = to;
            setLevel(to);
        }
        setPos(x, y, z);
        if (to != from) {
            to.addPlayer(this);
            if (connection != null) connection.client().changeLevel(this);
            net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, from, to);
        }
    }


    /** Changes the game mode, and the abilities that go with it. */
    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        // Only the mode and abilities change here, while the game also tells the client of the new
        // mode by a packet and updates the player list for others.
        getAbilities().set(type == GameType.CREATIVE, type == GameType.SURVIVAL || type == GameType.CREATIVE);
        return true;
    }

    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    /** Links the player to its client; slot changes of its menus go out from then on. */
    public void setConnection(@Nullable Connection connection) {
        this.connection = connection;
        inventoryMenu.setSynchronizer(synchronizer());
    }

    private ContainerSynchronizer synchronizer() {
        return new ContainerSynchronizer() {
            @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (connection != null) connection.client().setSlot(menu.containerId, slot, stack);
            }

            @Override public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                if (connection != null) connection.client().setCarried(menu.containerId, stack);
            }
        };
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        setContainerMenu(menu);
        if (connection != null) connection.client().openScreen(menu.containerId, menu.getType(), provider.getDisplayName());
        menu.setSynchronizer(synchronizer());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (connection != null) connection.client().closeContainer();
    }

    /** The client closed its screen: the menu closes on the server too. */
    public void doCloseContainer() {
        containerMenu.m_6877_(this);
        setContainerMenu(inventoryMenu);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (connection != null) connection.client().displayClientMessage(message, actionBar);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.m_6875_(this)) closeContainer();
        containerMenu.broadcastChanges();
        if (containerMenu != inventoryMenu) inventoryMenu.broadcastChanges();
    }

    /** A right-click on an entity: Fabric's callback, Forge's event, the entity's own answer, then the held item's use on a living one. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity target, net.minecraft.world.InteractionHand hand) {
        // Unlike the game, no spectator branch comes first, and a creative player's held stack is
        // not copied and restored around the interaction, so creative use can use up items here.
        var fabric = net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker().interact(this, level, hand, target, new net.minecraft.world.phys.EntityHitResult(target, target.position()));
        if (fabric != net.minecraft.world.InteractionResult.PASS) return fabric;
        var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        net.minecraft.world.InteractionResult own = target.interact(this, hand);
        if (own.consumesAction()) return own;
        ItemStack stack = getItemInHand(hand);
        if (target instanceof net.minecraft.world.entity.LivingEntity living && !stack.isEmpty()) {
            return stack.getItem().m_6880_(stack, this, living, hand);
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    public ServerLevel m_284548_() { return serverLevel(); }
}
