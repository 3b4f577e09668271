// Stand-in for PlayerAnimator's PlayerAnimationRegistry: not the real class. It reads
// assets/<namespace>/player_animation/<path>.json from the classpath; its keyframes are not played.
package dev.kosmx.playerAnim.minecraftApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    /** The animation read from the file, or null when there is no such file. */
    public static IPlayable getAnimation(ResourceLocation id) {
        String path = "assets/" + id.namespace() + "/player_animation/" + id.path() + ".json";
        // The file is read again on every call, whereas the library loads every animation once on
        // resource reload and looks them up by id.
        InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return new Keyframes(json.get("name").getAsString(), json.getAsJsonObject("emote").get("endTick").getAsInt());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An animation as read: its name and the tick it ends at. */
    public record Keyframes(String name, int endTick) implements IPlayable {
        @Override
        public IAnimation playAnimation() {
            return new IAnimation() {
                private int tick;

                public boolean isActive() { return tick < endTick; }
                public void tick() { tick++; }
                public String toString() { return name; }
            };
        }
    }
}
