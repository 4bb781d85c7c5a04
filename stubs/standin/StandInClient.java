// The stand-in client: it plays the host for the mod. It loads the mod through fabric.mod.json, as
// Fabric Loader does, then reads commands, one a line, from standard input (see README.md).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_11909;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2902;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5455;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7924;

import org.lwjgl.glfw.GLFW;

public class StandInClient {
    private final class_310 client = class_310.method_1551();
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws Exception {
        StandInClient host = new StandInClient();
        host.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                host.run(line).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Creates each main, then each client entrypoint that fabric.mod.json names, and calls it. */
    public void load() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(
                StandInClient.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (String type : List.of("main", "client")) {
            if (!entrypoints.has(type)) {
                continue;
            }
            for (JsonElement name : entrypoints.getAsJsonArray(type)) {
                // Takes each entry as a plain class name and constructs it; Fabric Loader also
                // accepts entries as objects with an adapter and value, and references to fields
                // or methods with ::, which fail here.
                Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                if (type.equals("main")) {
                    ((ModInitializer) entrypoint).onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
    }

    /** Runs one command and returns what it prints. */
    public List<String> run(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        List<String> out = new ArrayList<>();
        class_437 screen = client.field_1755;
        if (screen == null && List.of("text", "click", "drag", "scroll").contains(words[0])) {
            return List.of("no screen open");
        }
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> join(words.length > 1 ? words[1] : null);
            case "chunk" -> {
                if (client.field_1687 == null) {
                    return List.of("no world: join first");
                }
                ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(client.field_1687, buildChunk(
                    Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    words.length > 3 ? words[3] : "minecraft:stone"));
            }
            case "player" -> {
                if (client.field_1724 == null) {
                    return List.of("no player: join first");
                }
                client.field_1724.x = Integer.parseInt(words[1]) + 0.5;
                client.field_1724.z = Integer.parseInt(words[2]) + 0.5;
            }
            case "key" -> {
                if (!words[1].matches("F\\d+")) {
                    return List.of("unknown key: " + words[1]);
                }
                int code = GLFW.GLFW_KEY_F1 + Integer.parseInt(words[1].substring(1)) - 1;
                for (class_304 binding : KeyBindingHelper.REGISTERED) {
                    if (binding.keyCode == code) {
                        binding.press();
                    }
                }
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "text" -> {
                for (class_339 widget : screen.widgets) {
                    if (widget instanceof class_342 field) {
                        field.method_1852(rest);
                    }
                }
            }
            case "click" -> {
                if (words.length == 3 && rest.matches("-?\\d+ -?\\d+")) {
                    click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    break;
                }
                class_339 target = screen.widgets.stream()
                    .filter(widget -> widget.message.text().equals(rest)).findFirst().orElse(null);
                if (target == null) {
                    return List.of("no widget: " + rest);
                }
                click(target.x + target.width / 2, target.y + target.height / 2);
            }
            case "drag" -> {
                int x1 = Integer.parseInt(words[1]);
                int y1 = Integer.parseInt(words[2]);
                int x2 = Integer.parseInt(words[3]);
                int y2 = Integer.parseInt(words[4]);
                screen.method_25402(new class_11909(x1, y1, 0), false);
                if (client.field_1755 != null) {
                    client.field_1755.method_25403(new class_11909(x2, y2, 0), x2 - x1, y2 - y1);
                }
                release(x2, y2);
            }
            case "scroll" -> screen.method_25401(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0,
                Double.parseDouble(words[3]));
            case "move" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
            }
            case "render" -> {
                class_332 context = new class_332();
                // The tick counter always gives 1 as the partial tick, where the host's varies
                // from frame to frame.
                HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1f);
                if (screen != null) {
                    screen.method_25394(context, mouseX, mouseY, 1f);
                }
                out.addAll(context.lines);
            }
            case "disconnect" -> {
                // Passes null as the network handler, where the host passes its connection's
                // handler.
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
                client.field_1687 = null;
                client.field_1724 = null;
                client.serverEntry = null;
                client.method_1507(null);
            }
            default -> out.add("unknown command: " + words[0]);
        }
        return out;
    }

    private void join(String address) {
        class_2378<class_1959> biomes = new class_2378<>(List.of(class_1972.field_9451));
        client.field_1687 = new class_638(new class_5455(Map.of(class_7924.field_41236, biomes)));
        client.field_1724 = new class_746();
        client.field_1724.x = 0.5;
        client.field_1724.z = 0.5;
        client.serverEntry = address == null ? null : new class_642(address);
        // Passes null for the network handler and the packet sender, where the host passes real
        // ones, so listeners here get only the client.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
    }

    /** 24 sections from section -4: the bottom one filled with the block, the rest air; plains biomes. */
    private class_2818 buildChunk(int x, int z, String blockId) {
        class_2680 block = class_2248.byId(blockId).method_9564();
        class_2680 air = class_2246.field_10124.method_9564();
        class_6880<class_1959> plains = client.field_1687.method_30349().method_30530(class_7924.field_41236)
            .method_46747(class_1972.field_9451);
        class_2826[] sections = new class_2826[24];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new class_2826(new class_2841<>(Collections.nCopies(4096, i == 0 ? block : air)),
                new class_2841<>(Collections.nCopies(64, plains)));
        }
        class_2902 height = new class_2902(block == air ? 0 : 16);
        return new class_2818(client.field_1687, new class_1923(x, z), -4, 0L, sections,
            Map.of(class_2902.class_2903.WORLD_SURFACE, height, class_2902.class_2903.MOTION_BLOCKING, height),
            Map.of());
    }

    /** Each tick: the queued work, END_CLIENT_TICK, then the screen's tick; 50 ms apart. */
    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                Thread.sleep(50);
            }
            client.runTasks();
            // START_CLIENT_TICK never fires here, and END_CLIENT_TICK comes before the screen's
            // tick, while the host fires START first and ticks the screen inside its tick.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (client.field_1755 != null) {
                client.field_1755.method_25393();
            }
        }
    }

    private void click(int x, int y) {
        // The doubled flag is always false here, where the host sets it for a second click soon
        // after the first.
        client.field_1755.method_25402(new class_11909(x, y, 0), false);
        release(x, y);
    }

    private void release(int x, int y) {
        if (client.field_1755 != null) {
            client.field_1755.method_25406(new class_11909(x, y, 0));
        }
    }
}
