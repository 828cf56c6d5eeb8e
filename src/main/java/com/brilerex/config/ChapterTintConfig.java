/*
 * Maps a chapter object to an ARGB overlay colour read from a JSON file in the config directory,
 * writing a starter file when none exists. Each lookup first compares the file's modification time
 * with the one from the last successful load and reparses on any difference. It then reads the
 * chapter's code, normalizes it and looks it up in the parsed map, falling back to the default
 * colour and strength. Parsing fills locals and only then assigns the volatile fields. A failed
 * parse keeps the earlier settings and the old mtime, so the next lookup retries.
 */
package com.brilerex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ChapterTintConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("brilerex").resolve("chapter_tints.json");

    /**
     * Modification time in milliseconds of the last successful load; MIN_VALUE makes the first
     * lookup load the file.
     */
    private static volatile long lastLoadedMtime = Long.MIN_VALUE;
    private static volatile int defaultRgb = 0x1A2D46;
    private static volatile float strength = 0.18F;
    /**
     * Keys are normalized chapter codes; the whole map is replaced on each successful reload,
     * never edited in place.
     */
    private static volatile Map<String, ChapterTint> chapterTintMap = Collections.emptyMap();

    private ChapterTintConfig() {}

    /**
     * Puts the colour in the low 24 bits and strength times 255, rounded and clamped to 0..255, in
     * the alpha byte. Example: colour 0x1A2D46 at strength 0.18 gives round(45.9) = 46 = 0x2E, so
     * the result is 0x2E1A2D46.
     */
    public static int resolveTintArgbForChapter(Object chapter) {
        ensureLoaded();
        String code = normalizeChapterKey(extractChapterCode(chapter));
        ChapterTint tint = chapterTintMap.get(code);
        int rgb = tint == null ? defaultRgb : tint.rgb;
        // An object entry without its own strength has a null override and uses the global
        // strength current now; a plain colour entry carries the global strength it was parsed
        // with.
        float localStrength = tint != null && tint.strengthOverride != null
                ? tint.strengthOverride
                : strength;
        int alpha = Math.max(0, Math.min(255, Math.round(localStrength * 255.0F)));
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Reloads whatever the mtime; returns false on an IO or parse failure, leaving the earlier
     * settings in use.
     */
    public static boolean reloadNow() {
        synchronized (ChapterTintConfig.class) {
            try {
                ensureDefaultFileExists();
                boolean loaded = reloadFromDisk();
                if (loaded) {
                    // Recording the mtime stops the next ensureLoaded from parsing the same file
                    // again.
                    lastLoadedMtime = Files.getLastModifiedTime(CONFIG_PATH).toMillis();
                }
                return loaded;
            } catch (IOException exception) {
                LOGGER.warn("Failed to reload chapter tint config {}", CONFIG_PATH, exception);
                return false;
            }
        }
    }

    public static Path getConfigPath() {
        return CONFIG_PATH;
    }

    /**
     * Calls a public no-argument getCodeString by reflection. A null chapter, a missing method or
     * a thrown exception gives an empty code, which matches only a key that normalizes to empty.
     */
    private static String extractChapterCode(Object chapter) {
        if (chapter == null) return "";
        try {
            Method method = chapter.getClass().getMethod("getCodeString");
            Object value = method.invoke(chapter);
            return value == null ? "" : value.toString();
        } catch (Exception exception) {
            LOGGER.debug("Failed to read chapter code for shader tint", exception);
            return "";
        }
    }

    /**
     * Double-checked reload: the unlocked comparison keeps the usual path to one file stat. The
     * second check under the lock stops threads that were waiting from reparsing a file another
     * thread has just loaded. IO errors are only logged.
     */
    private static void ensureLoaded() {
        try {
            ensureDefaultFileExists();

            long mtime = Files.getLastModifiedTime(CONFIG_PATH).toMillis();
            if (mtime == lastLoadedMtime) return;

            synchronized (ChapterTintConfig.class) {
                long innerMtime = Files.getLastModifiedTime(CONFIG_PATH).toMillis();
                if (innerMtime == lastLoadedMtime) return;
                if (reloadFromDisk()) {
                    // If parsing fails the mtime stays stale, so later lookups keep retrying until
                    // the file parses.
                    lastLoadedMtime = innerMtime;
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("Failed to load chapter tint config {}", CONFIG_PATH, exception);
        }
    }

    /**
     * The starter file holds the built-in defaults plus a chapters entry whose key is the literal
     * chapter code "default".
     */
    private static void ensureDefaultFileExists() throws IOException {
        if (Files.exists(CONFIG_PATH)) return;

        Files.createDirectories(CONFIG_PATH.getParent());
        JsonObject root = new JsonObject();
        root.addProperty("default", "#1A2D46");
        root.addProperty("strength", 0.18D);
        JsonObject chapters = new JsonObject();
        chapters.addProperty("default", "#1A2D46");
        root.add("chapters", chapters);

        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * A root that is not a JSON object throws and counts as a failure. Chapter entries that cannot
     * be read are skipped without failing the load.
     */
    private static boolean reloadFromDisk() {
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            int parsedDefault = parseColor(root.get("default"), 0x1A2D46);
            float parsedStrength = parseStrength(root.get("strength"), 0.18F);

            Map<String, ChapterTint> parsedMap = new HashMap<>();
            JsonElement chaptersElement = root.get("chapters");
            if (chaptersElement != null && chaptersElement.isJsonObject()) {
                JsonObject chapters = chaptersElement.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : chapters.entrySet()) {
                    ChapterTint tint = parseChapterTint(entry.getValue(), parsedDefault, parsedStrength);
                    if (tint != null) {
                        // Keys that normalize to the same code collapse, and the one iterated last
                        // wins.
                        parsedMap.put(normalizeChapterKey(entry.getKey()), tint);
                    }
                }
            }

            defaultRgb = parsedDefault;
            strength = parsedStrength;
            chapterTintMap = Collections.unmodifiableMap(parsedMap);
            return true;
        } catch (Exception exception) {
            LOGGER.warn("Failed to parse chapter tint config {}", CONFIG_PATH, exception);
            return false;
        }
    }

    /**
     * An object entry reads "color" and "strength": a missing colour falls back to the file
     * default and a missing strength stays null. Any other non-null value is read as a colour with
     * the file strength. An array is not a primitive, so it gets the default colour.
     */
    private static ChapterTint parseChapterTint(JsonElement element, int defaultColor, float defaultStrength) {
        if (element == null || element.isJsonNull()) return null;

        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            int color = parseColor(object.get("color"), defaultColor);
            Float localStrength = parseStrengthOrNull(object.get("strength"));
            return new ChapterTint(color, localStrength);
        }

        int color = parseColor(element, defaultColor);
        return new ChapterTint(color, defaultStrength);
    }

    /**
     * Negative values become 0 and values above 1 become 1, so 1.5 gives 1.0 and -0.2 gives 0.0.
     * Non-primitive or non-numeric input returns the fallback.
     */
    private static float parseStrength(JsonElement element, float fallback) {
        if (element == null || !element.isJsonPrimitive()) return fallback;
        try {
            float parsed = element.getAsFloat();
            if (parsed < 0.0F) return 0.0F;
            return Math.min(parsed, 1.0F);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Clamps like parseStrength, but null marks an absent or unreadable value so the lookup can
     * use the global strength.
     */
    private static Float parseStrengthOrNull(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;
        try {
            float parsed = element.getAsFloat();
            if (parsed < 0.0F) return 0.0F;
            return Math.min(parsed, 1.0F);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Accepts a JSON number, "#RGB", "#RRGGBB", or bare or 0x-prefixed hex, and keeps only the low
     * 24 bits. Example: "#abc" expands to "aabbcc" = 0xAABBCC, while "0x1A2D46" and "1A2D46" both
     * give 0x1A2D46. A bare value above 7FFFFFFF overflows parseInt and returns the fallback.
     */
    private static int parseColor(JsonElement element, int fallback) {
        if (element == null || !element.isJsonPrimitive()) return fallback;
        try {
            if (element.getAsJsonPrimitive().isNumber()) {
                return element.getAsInt() & 0x00FFFFFF;
            }
            String raw = element.getAsString().trim();
            if (raw.isEmpty()) return fallback;
            if (raw.startsWith("#")) {
                String hex = raw.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0)
                            + hex.charAt(1) + hex.charAt(1)
                            + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() != 6) return fallback;
                return Integer.parseInt(hex, 16) & 0x00FFFFFF;
            }
            if (raw.startsWith("0x") || raw.startsWith("0X")) {
                raw = raw.substring(2);
            }
            return Integer.parseInt(raw, 16) & 0x00FFFFFF;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Makes keys and codes match regardless of case and surrounding spaces, and lets "0x1a2b" and
     * "1A2B" name the same chapter; null becomes empty.
     */
    private static String normalizeChapterKey(String key) {
        if (key == null) return "";
        String normalized = key.trim().toLowerCase(Locale.ROOT);
        if (normalized.startsWith("0x")) {
            return normalized.substring(2);
        }
        return normalized;
    }

    /**
     * A null strengthOverride means the global strength at lookup time applies.
     */
    private static final class ChapterTint {
        private final int rgb;
        private final Float strengthOverride;

        private ChapterTint(int rgb, Float strengthOverride) {
            this.rgb = rgb;
            this.strengthOverride = strengthOverride;
        }
    }
}
