// Stand-in for Minecraft's DimensionDataStorage: one instance of each saved data type, read from and written to the world folder.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {

    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id() + ".dat");
    }

    /** The data of this type: the one already in use, else the saved one, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, t -> {
            if (!Files.exists(file(type))) return type.constructor().get();
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file(type)))) {
                return type.codec().read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every loaded data that changed since it was read or last written. */
    public void save() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<SavedDataType<?>, SavedData> entry : loaded.entrySet()) {
            if (entry.getValue().isDirty()) {
                write(entry.getKey(), entry.getValue());
                entry.getValue().setDirty(false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) throws IOException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file(type)))) {
            type.codec().write((T) data, out);
        }
    }
}
