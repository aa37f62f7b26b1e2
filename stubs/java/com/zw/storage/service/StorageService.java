// Stand-in for the maker's storage library: files kept under one folder (setting storage.path). A file
// is known to the database by its path in that folder (dbUrl) and to browsers by the web prefix
// (setting storage.web-url) followed by that path (webUrl).
package com.zw.storage.service;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

public class StorageService {

    private static final DateTimeFormatter DAY_FOLDER = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final Path root;
    private final String webUrl;

    public StorageService(String path, String webUrl) {
        this.root = Paths.get(path).toAbsolutePath().normalize();
        this.webUrl = webUrl.endsWith("/") ? webUrl : webUrl + "/";
    }

    /**
     * Stores the file under a new name in the folder of the day.
     *
     * @return JSON text {"dbUrl": path in the storage folder, "webUrl": its web address}
     */
    public String uploadFile(MultipartFile file) throws IOException {
        String dbUrl = LocalDate.now().format(DAY_FOLDER) + "/"
                + UUID.randomUUID().toString().replace("-", "") + extension(file.getOriginalFilename());
        Path target = resolve(dbUrl);
        Files.createDirectories(target.getParent());
        try (InputStream in = file.getInputStream()) {
            Files.copy(in, target);
        }
        JSONObject result = new JSONObject();
        result.put("dbUrl", dbUrl);
        result.put("webUrl", getFullPath(dbUrl));
        return result.toJSONString();
    }

    /** The web address of a stored file. */
    public String getFullPath(String dbUrl) {
        if (dbUrl == null || dbUrl.startsWith(webUrl) || dbUrl.matches("(?i)https?://.*")) {
            return dbUrl;
        }
        return webUrl + stripSlashes(dbUrl);
    }

    /** The stored path of a web address (a path already stored is given back as it is). */
    public String getDbUrl(String fullUrl) {
        if (fullUrl == null) {
            return null;
        }
        int at = fullUrl.indexOf(webUrl);
        return stripSlashes(at >= 0 ? fullUrl.substring(at + webUrl.length()) : fullUrl);
    }

    public boolean existFile(String dbUrl) {
        Path path = resolveOrNull(dbUrl);
        return path != null && Files.isRegularFile(path);
    }

    /** Deletes a stored file; true when it was there. */
    public boolean deleteFile(String dbUrl) {
        Path path = resolveOrNull(dbUrl);
        if (path == null) {
            return false;
        }
        try {
            return Files.deleteIfExists(path);
        } catch (IOException e) {
            return false;
        }
    }

    private Path resolveOrNull(String dbUrl) {
        if (dbUrl == null || dbUrl.trim().isEmpty()) {
            return null;
        }
        try {
            return resolve(getDbUrl(dbUrl));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The file of a stored path, refusing any path that leads out of the storage folder. */
    private Path resolve(String dbUrl) {
        Path path = root.resolve(stripSlashes(dbUrl)).normalize();
        if (!path.startsWith(root) || path.equals(root)) {
            throw new IllegalArgumentException("path outside the storage folder: " + dbUrl);
        }
        return path;
    }

    private static String stripSlashes(String path) {
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }

    /** ".ext" of the original name when it is plain letters and digits, else nothing. */
    private static String extension(String originalName) {
        if (originalName == null) {
            return "";
        }
        int dot = originalName.lastIndexOf('.');
        String ext = dot < 0 ? "" : originalName.substring(dot + 1);
        return ext.matches("[A-Za-z0-9]{1,10}") ? "." + ext.toLowerCase() : "";
    }
}
