// Stand-in for NeoForge's loader and the game around the mod: it loads the mod as the loader
// does, then runs a server with two levels, one player and that player's client, a tick at a time.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInGame {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static LoadedMod loadedMod;
    private static StandInGame current;

    private final MinecraftServer server = new MinecraftServer();
    private ServerPlayer player = new ServerPlayer(server, server.overworld());
    private final Minecraft minecraft = new Minecraft(server);
    private int mouseX;
    private int mouseY;

    private StandInGame() {
        player.moveTo(0.5, 0.0, 0.5);
        login();
    }

    /** Loads the mod once per JVM; each start leaves the last world and joins a new one. */
    public static synchronized StandInGame start() {
        if (loadedMod == null) {
            loadedMod = loadMod();
        }
        if (current != null && current.minecraft.player != null) {
            current.logout();
        }
        current = new StandInGame();
        return current;
    }

    public static LoadedMod loadedMod() {
        return loadedMod;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public ServerPlayer player() {
        return player;
    }

    public LocalPlayer clientPlayer() {
        return minecraft.player;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    /** One game tick: the levels tick, then the server tick event; the client mirrors and ticks. */
    public void tick() {
        level().tick();
        server.nether().tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        // Unlike the game, the client tick event is posted only while a client player exists, and
        // always right after the server tick on the same thread; NeoForge's client ticks on its
        // own, with or without a world.
        if (minecraft.player != null) {
            minecraft.player.mirror(player);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** One client frame: the level's render stages, the HUD, then the open screen. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics(427, 240);
        LocalPlayer client = minecraft.player;
        if (client != null) {
            PoseStack poseStack = new PoseStack();
            Camera camera = new Camera(client.getEyePosition(1.0F));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, DeltaTracker.ONE, camera));
            }
            minecraft.gui.render(graphics, DeltaTracker.ONE);
            if (minecraft.screen != null) {
                minecraft.screen.render(graphics, mouseX, mouseY, 1.0F);
            }
        }
        return graphics;
    }

    /** The client player presses attack facing empty air. */
    public void attack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true));
        if (!event.isCanceled()) {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(minecraft.player));
        }
    }

    public void openInventory() {
        minecraft.setScreen(new InventoryScreen(minecraft.player));
    }

    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** The client leaves the world and the server logs the player out. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.player));
        minecraft.player = null;
        minecraft.setScreen(null);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        level().removeEntity(player);
    }

    /** The player joins the server, and the client joins with its own player. */
    public void login() {
        server.getPlayerList().getPlayers().add(player);
        level().addFreshEntity(player);
        minecraft.player = new LocalPlayer(level(), player.getUUID());
        minecraft.player.mirror(player);
        // No ClientPlayerNetworkEvent.LoggingIn is posted here, although logout posts LoggingOut;
        // NeoForge posts both.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * The host's respawn, as when the player leaves the End: the old player object leaves the game,
     * and a new one at the spawn keeps its inventory and effects.
     */
    public void respawn() {
        // Unlike the game, the client keeps its LocalPlayer object and gets no respawn of its own;
        // it sees the new server player only through the next tick's mirror.
        ServerPlayer original = player;
        server.getPlayerList().getPlayers().remove(original);
        original.level().removeEntity(original);
        player = new ServerPlayer(server, level());
        player.restoreFrom(original);
        player.moveTo(0.5, 0.0, 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, original));
        server.getPlayerList().getPlayers().add(player);
        level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /** The player goes through a portal: the host posts the travel event, then moves the player. */
    public void changeDimension(ServerLevel to) {
        // This event cannot stop the move and names no target dimension, unlike NeoForge's
        // cancellable EntityTravelToDimensionEvent, whose getDimension gives where the entity is
        // going.
        NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player));
        player.level().removeEntity(player);
        to.addFreshEntity(player);
    }

    private static LoadedMod loadMod() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        }
        try {
            String text = read(toml.openStream());
            String modId = value(text, "modId");
            String version = value(text, "version");
            List<String> mixinPackages = new ArrayList<>();
            Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(text);
            while (config.find()) {
                try (InputStream json = loader.getResourceAsStream(config.group(1))) {
                    mixinPackages.add(value(read(json), "\"package\"") + ".");
                }
            }
            Class<?> modClass = null;
            List<Class<?>> clientSubscribers = new ArrayList<>();
            for (String name : classNames(toml)) {
                if (mixinPackages.stream().anyMatch(name::startsWith)) {
                    continue;
                }
                Class<?> type = Class.forName(name, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (mod != null && mod.value().equals(modId)) {
                    modClass = type;
                } else if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    clientSubscribers.add(type);
                }
            }
            if (modClass == null) {
                throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
            }
            IEventBus modBus = BusBuilder.builder().build();
            // The mod class needs a public constructor taking just an IEventBus; NeoForge also
            // accepts other parameters such as ModContainer and Dist.
            Constructor<?> constructor = modClass.getConstructor(IEventBus.class);
            constructor.newInstance(modBus);
            // Only the mob effect registry gets a RegisterEvent, whereas NeoForge fires one for
            // every registry, so entries a DeferredRegister holds for any other registry are never
            // registered and their holders stay unbound.
            modBus.post(new RegisterEvent(BuiltInRegistries.MOB_EFFECT));
            modBus.post(new RegisterPayloadHandlersEvent());
            clientSubscribers.forEach(NeoForge.EVENT_BUS::register);
            return new LoadedMod(modId, version, modClass, clientSubscribers);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String value(String text, String key) {
        Matcher matcher = Pattern.compile(Pattern.quote(key) + "\\s*[=:]\\s*\"([^\"]*)\"").matcher(text);
        if (!matcher.find()) {
            throw new IllegalStateException("No " + key + " in " + text);
        }
        return matcher.group(1);
    }

    /** The classes beside the mods.toml, in the mod's own directory or jar. */
    private static List<String> classNames(URL toml) throws IOException {
        String location = toml.toString();
        Path root;
        FileSystem jar = null;
        if (location.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(URI.create(location.substring(0, location.indexOf("!/"))), Map.of());
            root = jar.getPath("/");
        } else {
            root = Paths.get(URI.create(location)).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            // Class names containing $ are dropped, so a nested @EventBusSubscriber class is never
            // registered, unlike NeoForge, which scans every class in the mod.
            return files.map(path -> root.relativize(path).toString().replace('\\', '/'))
                    .filter(path -> path.endsWith(".class") && !path.contains("$"))
                    .map(path -> path.substring(0, path.length() - ".class".length()).replace('/', '.'))
                    .sorted()
                    .toList();
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
    }

    /** The example: start, show what loaded, run the ticks the first argument asks for (20). */
    public static void main(String[] args) {
        StandInGame game = start();
        LoadedMod mod = loadedMod();
        System.out.println("Loaded mod " + mod.modId() + " " + mod.version() + " (" + mod.modClass().getName() + ")");
        BuiltInRegistries.MOB_EFFECT.keySet().stream().filter(id -> id.getNamespace().equals(mod.modId()))
                .forEach(id -> System.out.println("Effect " + id + ": " + BuiltInRegistries.MOB_EFFECT.get(id).getClass().getName()));
        PayloadRegistrar.PAYLOADS.values().forEach(payload -> System.out.println(
                "Payload " + payload.type().id() + (payload.toClient() ? " server -> client" : " client -> server")));
        mod.clientSubscribers().forEach(type -> System.out.println("Client subscriber " + type.getName()));
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        game.tick(ticks);
        System.out.println("Ran " + ticks + " ticks; game time " + game.level().getGameTime());
    }

    public record LoadedMod(String modId, String version, Class<?> modClass, List<Class<?>> clientSubscribers) {
    }
}
