// Stand-in for Minecraft's LocalPlayer: the client's own player, which mirrors what the server
// syncs of the server player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, UUID uuid) {
        super(level);
        this.uuid = uuid;
    }

    /** Takes the server player's position, rotation, motion, inventory, effects and attributes. */
    public void mirror(ServerPlayer server) {
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
        setShiftKeyDown(server.isShiftKeyDown());
        setNoGravity(server.isNoGravity());
        getAbilities().flying = server.getAbilities().flying;
        gameMode = server.getGameMode();
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            getInventory().setItem(i, server.getInventory().getItem(i).copy());
        }
        copyLivingState(server);
    }
}
