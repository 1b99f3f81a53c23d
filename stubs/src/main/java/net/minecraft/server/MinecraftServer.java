// Stand-in for Minecraft's MinecraftServer: an overworld and a nether, their players, and the
// spawn-protection setting.
package net.minecraft.server;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final ServerLevel nether = new ServerLevel(this);
    private int spawnProtection;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    /** The spawn-protection setting: blocks this far or nearer the spawn (0, 0) are protected; 0 is off. */
    public void setSpawnProtection(int radius) {
        spawnProtection = radius;
    }

    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        // The player is ignored here, while Minecraft exempts operators and protects nothing when
        // no operators exist.
        return spawnProtection > 0 && level == overworld && Math.max(Math.abs(pos.getX()), Math.abs(pos.getZ())) <= spawnProtection;
    }
}
