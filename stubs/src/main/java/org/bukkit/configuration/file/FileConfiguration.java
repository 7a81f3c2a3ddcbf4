// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Map<String, Object> defaults;
    private final File file;
    private boolean copyDefaults;

    public FileConfiguration(File file, InputStream bundled) {
        this.file = file;
        try (bundled) {
            defaults = new Yaml().load(bundled);
            if (file.exists()) {
                // An empty file loads as null and putAll then throws here, while Bukkit reads it
                // as an empty configuration.
                values.putAll(new Yaml().load(Files.readString(file.toPath())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The options are kept on the configuration itself. */
    public FileConfiguration options() {
        return this;
    }

    /** When true, save() also writes the defaults that the file lacks. */
    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    private Object get(String path) {
        // Each path is one top-level key here; Bukkit splits paths on dots into nested sections.
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public long getLong(String path) {
        return get(path) instanceof Number number ? number.longValue() : 0L;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<>();
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save() {
        if (copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.writeString(file.toPath(), new Yaml(options).dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
