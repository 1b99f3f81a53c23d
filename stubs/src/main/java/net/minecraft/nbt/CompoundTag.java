// Stand-in for Minecraft's CompoundTag: named numeric values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Number> values = new LinkedHashMap<>();

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public float getFloat(String key) {
        Number value = values.get(key);
        return value == null ? 0.0F : value.floatValue();
    }

    public int getInt(String key) {
        Number value = values.get(key);
        return value == null ? 0 : value.intValue();
    }

    public boolean getBoolean(String key) {
        Number value = values.get(key);
        return value != null && value.byteValue() != 0;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
