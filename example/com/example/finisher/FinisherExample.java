// The start: a short example that does the host's part (a Minecraft client with its integrated
// server, NeoForge and FML), with the stand-ins in stubs/, so that the mod's jobs run and can be
// seen. It is not part of the mod's jar; the tests reuse its boot, world and tick steps.
package com.example.finisher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Quaternionf;

public final class FinisherExample {
    /** The damage of an ordinary hit, as the host deals it. */
    public static final float HIT_DAMAGE = 5f;
    /**
     * Every frame is drawn at the start of its tick, so the camera, view and render events all get
     * a partial tick of zero.
     */
    public static final float PARTIAL_TICK = 0f;
    /**
     * Set on the first boot, so the mod and its handlers are registered once per process, however
     * many worlds the tests build.
     */
    private static boolean booted;
    /**
     * The world built last; world() closes it before building the next.
     */
    private static World current;

    /** What the client showed in one frame. */
    public record Frame(CameraType cameraType, Vec3 cameraPos, float yaw, float pitch, float roll, double fov,
                        float tilt, boolean poseBalanced, boolean hudHidden, int bar, int flash) {
        /**
         * The first-person camera is shown by its type alone, since it sits at the player's own
         * eyes; a depth other than 1 is flagged as an unbalanced pose stack.
         */
        @Override
        public String toString() {
            String camera = cameraType == CameraType.FIRST_PERSON ? "camera FIRST_PERSON"
                    : String.format(Locale.ROOT, "camera %s at %s yaw %.1f pitch %.1f roll %.1f", cameraType, cameraPos, yaw, pitch, roll);
            return String.format(Locale.ROOT, "%s fov %.1f | tilt %.1f%s | hud %s | bars %d px | flash alpha %d", camera, fov,
                    tilt, poseBalanced ? "" : " (pose stack unbalanced)", hudHidden ? "hidden" : "shown", bar, flash);
        }
    }

    /** Boots once a process, as FML does on a client. */
    public static void boot() {
        if (booted) return;
        booted = true;
        // This bus accepts only events marked as mod-bus events, and the mod's constructor
        // receives it the way FML would pass it.
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        new FinisherMod(modBus);
        // The client classes are registered by hand: ClientAnimations on the mod bus, the other
        // three on the game bus.
        modBus.register(ClientAnimations.class);
        NeoForge.EVENT_BUS.register(PoseFix.class);
        NeoForge.EVENT_BUS.register(ClientVictimPose.class);
        NeoForge.EVENT_BUS.register(ClientCamera.class);
        // Payload registration is posted before client setup, the order a client start takes.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    /** A new world, the last one closed: victimKind is zombie, player or lying-player. */
    public static World world(String victimKind, double distance, boolean sneak, boolean axe) {
        boot();
        // Closing the last world: its server players are disconnected and the client is told it
        // logged out, which lets handlers drop what they kept for that world.
        if (current != null) {
            for (Entity e : current.server.getAllEntities()) if (e instanceof ServerPlayer p) p.connection.disconnect();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        }
        return current = new World(victimKind, distance, sneak, axe);
    }

    /** The attacker hits the target; true when the mod cancelled the hit, else it deals an ordinary one. */
    public static boolean attack(ServerPlayer attacker, LivingEntity target) {
        // Any handler that cancels the event turns the swing into a finisher. Otherwise the host's
        // ordinary damage follows, for example a 20-health zombie drops to 15.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(attacker, target)).isCanceled()) return true;
        target.hurt(attacker.damageSources().playerAttack(attacker), HIT_DAMAGE);
        return false;
    }

    /** The animation layers that the client holds for a player. */
    public static String animations(AbstractClientPlayer player) {
        StringBuilder s = new StringBuilder();
        // Layers come in the factory's priority order, and layers that are not a ModifierLayer are
        // skipped.
        for (IAnimation a : PlayerAnimationAccess.getPlayerAssociatedData(player).values()) {
            if (!(a instanceof ModifierLayer<?> layer)) continue;
            // Each layer reads as none or as the animation's name with playing or ended, plus the
            // last fade if one was set, for example "none after a fade of 5 ticks INOUTSINE".
            s.append(layer.getAnimation() == null ? "none" : layer.getAnimation() + (layer.isActive() ? " playing" : " ended"));
            if (layer.getFade() != null) s.append(" after a fade of ").append(layer.getFade());
        }
        return s.toString();
    }

    /**
     * One server level and one client level, with client copies paired to the killer and victim;
     * tick() drives both sides in the host's order and returns what was drawn.
     */
    public static final class World {
        public final ServerLevel server = new ServerLevel();
        public final ClientLevel client = new ClientLevel();
        public final ServerPlayer killer;
        public final LivingEntity victim;
        /**
         * Server entity to its client copy, in insertion order, so the killer is copied before the
         * victim each tick.
         */
        private final Map<LivingEntity, LivingEntity> copies = new LinkedHashMap<>();
        /**
         * One camera kept across frames, so the mod's camera handler can move it and each Frame
         * reads its position.
         */
        private final Camera camera = new Camera();

        World(String victimKind, double distance, boolean sneak, boolean axe) {
            // A 17 by 17 stone floor at y -1 from -8 to 8 on both levels, so entities placed at y
            // 0 stand on it.
            for (int x = -8; x <= 8; x++)
                for (int z = -8; z <= 8; z++)
                    for (Level level : List.of(server, client))
                        level.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
            killer = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Killer"));
            killer.setShiftKeyDown(sneak);
            killer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(axe ? Items.IRON_AXE : Items.STICK));
            // The client's own player shares the killer's profile.
            LocalPlayer self = new LocalPlayer(client, killer.getGameProfile());
            // The killer stands at the origin and the victim stands distance blocks along +z.
            add(killer, self, 0);
            if (victimKind.equals("zombie")) {
                victim = new Mob(server, 0.6f, 1.95f);
                add(victim, new Mob(client, 0.6f, 1.95f), distance);
            } else {
                GameProfile profile = new GameProfile(UUID.randomUUID(), "Victim");
                victim = new ServerPlayer(server, profile);
                add(victim, new AbstractClientPlayer(client, profile), distance);
                // The lying pose is set after add has copied the entity, so the client copy stands
                // until the first tick copies the pose.
                if (victimKind.equals("lying-player")) victim.setPose(Pose.SWIMMING);
            }
            // The client points at this world's level and player and starts in first person, so a
            // view left by the previous world never carries over.
            Minecraft mc = Minecraft.getInstance();
            mc.level = client;
            mc.player = self;
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }

        private void add(LivingEntity onServer, LivingEntity onClient, double z) {
            // The client copy takes the server entity's id, so a payload that names an id finds
            // the matching copy on the client.
            onServer.moveTo(0, 0, z, 0, 0);
            onClient.setId(onServer.getId());
            server.addFreshEntity(onServer);
            client.addFreshEntity(onClient);
            copies.put(onServer, onClient);
            // The first copy puts the client copy at the server position before any tick.
            copy(onServer, onClient);
        }

        private static void copy(LivingEntity from, LivingEntity to) {
            // The old position is saved before the move, so between-tick interpolation starts
            // where the entity was. Only position, pose and health are carried, not motion or
            // rotation.
            to.setOldPosAndRot();
            to.setPos(from.getX(), from.getY(), from.getZ());
            to.setPose(from.getPose());
            to.setHealth(from.getHealth());
        }

        /** The client's copy of a server entity. */
        public LivingEntity client(LivingEntity onServer) { return copies.get(onServer); }

        /** One server tick, the client's copies moved, then one client tick and frame. */
        public Frame tick() {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
            // The entity list is copied because a handler may add entities, such as a dropped
            // head, while it is walked.
            for (Entity e : List.copyOf(server.getAllEntities()))
                if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            // The client copies follow their server entities only after the whole server side has
            // ticked.
            copies.forEach(World::copy);
            client.tickTime();

            Minecraft mc = Minecraft.getInstance();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // After the client tick, every animation layer of each client player advances one
            // tick.
            for (LivingEntity c : copies.values())
                if (c instanceof AbstractClientPlayer p)
                    PlayerAnimationAccess.getPlayerAssociatedData(p).values().forEach(IAnimation::tick);
            NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
            // The angles start from the local player's view yaw and pitch with no roll; handlers
            // may change all three.
            var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, PARTIAL_TICK,
                    mc.player.getViewYRot(PARTIAL_TICK), mc.player.getViewXRot(PARTIAL_TICK), 0f));
            var fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, PARTIAL_TICK, 70.0, true));
            // A fresh stack holding one matrix; the victim's render handlers may push, translate
            // and rotate it.
            PoseStack pose = new PoseStack();
            LivingEntity shown = client(victim);
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(shown, PARTIAL_TICK, pose));
            // The tilt is read between Pre and Post as the top matrix's rotation angle in degrees;
            // it is 0 when nothing rotated it and 90 for a quarter turn.
            float tilt = (float) Math.toDegrees(pose.last().getNormalizedRotation(new Quaternionf()).angle());
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(shown, PARTIAL_TICK, pose));
            boolean hudHidden = NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre()).isCanceled();
            // A 320 by 240 screen that records every fill the handlers draw.
            GuiGraphics gui = new GuiGraphics(320, 240);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, runsNormally -> PARTIAL_TICK));
            int bar = 0, flash = 0;
            // A fill holds y top and bottom at indexes 1 and 3 and the colour at 4. An opaque
            // black fill is a letterbox bar and gives its height; any other fill is the flash and
            // gives its alpha byte. The last fill of each kind wins.
            for (int[] fill : gui.fills) {
                if (fill[4] == 0xFF000000) bar = fill[3] - fill[1];
                else flash = fill[4] >>> 24;
            }
            return new Frame(mc.options.getCameraType(), camera.getPosition(), angles.getYaw(), angles.getPitch(),
                    angles.getRoll(), fov.getFOV(), tilt, pose.depth() == 1, hudHidden, bar, flash);
        }
    }

    /** Arguments: [zombie|player|lying-player] [distance] [--no-sneak] [--no-axe] [--abort-at N]. */
    public static void main(String[] args) {
        // Defaults: a zombie 2 blocks away, the killer sneaking with an axe, no abort.
        String kind = "zombie";
        double distance = 2;
        boolean sneak = true, axe = true;
        int abortAt = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--no-sneak" -> sneak = false;
                case "--no-axe" -> axe = false;
                // The next argument is the tick at which the killer's health is set to 0; a
                // missing or non-numeric value throws.
                case "--abort-at" -> abortAt = Integer.parseInt(args[++i]);
                case "zombie", "player", "lying-player" -> kind = args[i];
                // Any other argument is read as the distance, so a mistyped flag ends in a
                // NumberFormatException.
                default -> distance = Double.parseDouble(args[i]);
            }
        }
        World w = world(kind, distance, sneak, axe);
        // Every payload the client receives is printed as it arrives.
        PacketDistributor.received = payload -> System.out.println("  client receives " + payload);
        System.out.printf("A %s at %s blocks; the killer %s sneaking, holding %s.%n", kind, distance,
                sneak ? "is" : "is not", w.killer.getMainHandItem());
        System.out.println(attack(w.killer, w.victim) ? "The attack started a finisher."
                : "An ordinary hit: victim health " + w.victim.getHealth());
        // The animation text of each client player is kept, so a line is printed only when it
        // changes.
        Map<AbstractClientPlayer, String> shown = new HashMap<>();
        for (LivingEntity c : w.copies.values()) if (c instanceof AbstractClientPlayer p) shown.put(p, animations(p));
        // Four ticks past the sequence's length, to show what the mod leaves behind.
        for (int n = 1; n <= FinisherMod.TOTAL + 4; n++) {
            System.out.println("tick " + n);
            if (n == abortAt) {
                w.killer.setHealth(0);
                System.out.println("  the killer dies");
            }
            Frame frame = w.tick();
            System.out.printf(Locale.ROOT, "  victim at %s health %.2f pose %s%n", w.victim.position(), w.victim.getHealth(), w.victim.getPose());
            for (var s : shown.entrySet()) {
                String now = animations(s.getKey());
                // setValue returns the previous text, so the comparison and the update happen in
                // one step.
                if (!now.equals(s.setValue(now))) System.out.println("  animation on " + s.getKey().getGameProfile().getName() + ": " + now);
            }
            System.out.println("  " + frame);
        }
        System.out.printf(Locale.ROOT, "End: victim health %.2f, alive %s, moving %s, no gravity %s%s%n", w.victim.getHealth(),
                w.victim.isAlive(), w.victim.getDeltaMovement(), w.victim.isNoGravity(), w.victim instanceof Mob m ? ", no AI " + m.isNoAi() : "");
        // Items lying in the world, with the owner's name for a head that carries a profile.
        for (Entity e : w.server.getAllEntities()) {
            if (!(e instanceof ItemEntity item)) continue;
            var profile = item.getItem().get(DataComponents.PROFILE);
            System.out.println("Dropped: " + item.getItem() + (profile == null ? "" : " of " + profile.gameProfile().getName()));
        }
        System.out.println("Killer's effects: " + w.killer.getActiveEffects());
        System.out.println("PoseFix holds: " + PoseFix.HELD);
        System.out.println("Camera: " + Minecraft.getInstance().options.getCameraType());
    }
}
