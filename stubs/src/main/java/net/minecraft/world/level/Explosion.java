// Stand-in for Minecraft's Explosion: who it hurt.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final List<Entity> hurtEntities = new ArrayList<>();

    public List<Entity> getHurtEntities() {
        return hurtEntities;
    }
}
