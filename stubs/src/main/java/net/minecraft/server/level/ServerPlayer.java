// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        getAbilities().mayBuild = gameMode != GameType.ADVENTURE && gameMode != GameType.SPECTATOR;
    }

    /** A respawn's new player takes the old one's identity, game mode, inventory and effects. */
    public void restoreFrom(ServerPlayer that) {
        // The inventory is always copied here, whereas Minecraft's restoreFrom takes a
        // keep-everything flag and keeps inventory only under it or the keepInventory rule.
        uuid = that.uuid;
        setGameMode(that.getGameMode());
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            getInventory().setItem(i, that.getInventory().getItem(i));
        }
        copyLivingState(that);
    }

    public boolean mayInteract(Level level, BlockPos pos) {
        return level.mayInteract(this, pos);
    }

    public GameType getGameMode() {
        return gameMode;
    }
}
