// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader (no part of the mod): the config
// folder ("config" under the working directory) and the entrypoints that fabric.mod.json names.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		try {
			return Files.createDirectories(Path.of("config"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads only the one fabric.mod.json on the classpath, unlike Fabric Loader, which gathers
	 * entrypoints from every loaded mod.
	 */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> out = new ArrayList<>();
		try (InputStreamReader in = new InputStreamReader(FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) return out;
			for (JsonElement name : entrypoints.getAsJsonArray(key)) {
				out.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
			}
			return out;
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("Could not load the " + key + " entrypoints", e);
		}
	}
}
