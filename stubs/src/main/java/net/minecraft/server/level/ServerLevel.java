// Stand-in for Minecraft's ServerLevel; particles sent are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public boolean mayInteract(Player player, BlockPos pos) {
        return !server.isUnderSpawnProtection(this, pos, player);
    }

    /**
     * Only records the request and ignores spread and speed; it returns count, whereas Minecraft
     * returns how many players it sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, new Vec3(x, y, z), count));
        return count;
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }

    public record SentParticles(ParticleOptions type, Vec3 position, int count) {
    }
}
