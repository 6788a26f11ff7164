package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Drive-like file store for the Drive v3 client (cloud save/open), under /drive/ and /upload/,
 * files kept in memory:
 *   drive/v3/files?spaces=appDataFolder&q=name contains '...'&orderBy=modifiedTime desc&pageSize=N
 *                                    GET, the matching files (id, name, modifiedTime), newest first
 *   drive/v3/files/{id}?alt=media    GET, the file's content
 *   upload/drive/v3/files[/{id}]?uploadType=resumable  POST (PATCH to update), metadata JSON;
 *                                    answers a Location to PUT the content to
 *   upload/drive/v3/files[/{id}]?uploadType=multipart|media  the metadata and content at once
 */
public final class DriveHandler extends StubServer.Handler {

    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern MIME = Pattern.compile("\"mimeType\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PARENTS = Pattern.compile("\"parents\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern CONTAINS = Pattern.compile("name\\s+contains\\s+'([^']*)'");

    private static final class StoredFile {
        final String id;
        String name;
        String mimeType = "application/octet-stream";
        List<String> parents = new ArrayList<>();
        long modifiedTime;
        byte[] content = new byte[0];

        StoredFile(String id) {
            this.id = id;
        }

        /**
         * Every reply gets these five fields whatever the fields parameter asks for, and never
         * parents. Drive returns the fields requested.
         */
        Map<String, Object> toJson() {
            final Map<String, Object> json = new LinkedHashMap<>();
            json.put("kind", "drive#file");
            json.put("id", id);
            json.put("name", name);
            json.put("mimeType", mimeType);
            json.put("modifiedTime", java.time.Instant.ofEpochMilli(modifiedTime).toString());
            return json;
        }
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** Upload sessions of resumable uploads: session id to the file being written. */
    private final Map<String, StoredFile> sessions = new ConcurrentHashMap<>();
    private final AtomicLong clock = new AtomicLong();

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod();
        final String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) {
            method = override;
        }
        final boolean upload = exchange.getHttpContext().getPath().startsWith("/upload");
        final String rest = path.startsWith("v3/files") ? path.substring("v3/files".length()) : null;
        if (rest == null) {
            notFound(exchange);
            return;
        }
        final String id = rest.startsWith("/") ? rest.substring(1) : "";
        if (upload) {
            upload(exchange, method, id, query);
        } else if (id.isEmpty() && "GET".equals(method)) {
            list(exchange, query);
        } else if (!id.isEmpty() && "GET".equals(method)) {
            final StoredFile file = files.get(id);
            if (file == null) {
                notFound(exchange);
            } else if ("media".equals(query.get("alt"))) {
                StubServer.send(exchange, 200, file.mimeType, file.content);
            } else {
                StubServer.sendJson(exchange, 200, file.toJson());
            }
        } else {
            // Deleting a file, or updating its metadata outside the upload path, both of which
            // Drive supports, gets 405 here.
            StubServer.send(exchange, 405, "text/plain", "Unsupported: " + method + " " + path);
        }
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        final String space = query.get("spaces");
        // Only the first name contains clause of q is used, as a case-sensitive substring test;
        // every other query term Drive accepts, such as trashed or parents, is ignored, so it
        // never filters files out.
        final Matcher contains = CONTAINS.matcher(query.getOrDefault("q", ""));
        final String part = contains.find() ? contains.group(1) : null;
        final List<StoredFile> matching = new ArrayList<>();
        for (StoredFile file : files.values()) {
            if (space != null && !file.parents.contains(space)) {
                continue;
            }
            if (part != null && (file.name == null || !file.name.contains(part))) {
                continue;
            }
            matching.add(file);
        }
        Comparator<StoredFile> order = Comparator.comparingLong(f -> f.modifiedTime);
        // Drive sorts by any keys it is given, but here any orderBy other than exactly
        // modifiedTime desc gives oldest first.
        if ("modifiedTime desc".equals(query.get("orderBy"))) {
            order = order.reversed();
        }
        Collections.sort(matching, order);
        // Page tokens here are decimal offsets into the sorted list, whereas Drive's are opaque
        // strings.
        final int from = query.containsKey("pageToken") && !query.get("pageToken").isEmpty() ? Integer.parseInt(query.get("pageToken")) : 0;
        final int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        final int to = Math.min(matching.size(), from + size);
        final List<Object> page = new ArrayList<>();
        for (StoredFile file : matching.subList(Math.min(from, to), to)) {
            page.add(file.toJson());
        }
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("kind", "drive#fileList");
        if (to < matching.size()) {
            reply.put("nextPageToken", String.valueOf(to));
        }
        reply.put("files", page);
        StubServer.sendJson(exchange, 200, reply);
    }

    private void upload(HttpExchange exchange, String method, String id, Map<String, String> query) throws IOException {
        byte[] body = StubServer.body(exchange);
        // The Drive client gzips what it sends.
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
        }
        final String uploadType = query.getOrDefault("uploadType", "media");
        if ("PUT".equals(method) && query.containsKey("upload_id")) {
            // The content of a resumable upload.
            final StoredFile file = sessions.remove(query.get("upload_id"));
            if (file == null) {
                notFound(exchange);
                return;
            }
            store(file, body);
            StubServer.sendJson(exchange, 200, file.toJson());
            return;
        }
        StoredFile file;
        if (id.isEmpty()) {
            if (!"POST".equals(method)) {
                StubServer.send(exchange, 405, "text/plain", "A new file takes a POST");
                return;
            }
            file = new StoredFile(UUID.randomUUID().toString());
        } else {
            file = files.get(id);
            if (file == null) {
                notFound(exchange);
                return;
            }
        }
        if ("resumable".equals(uploadType)) {
            applyMetadata(file, new String(body, StandardCharsets.UTF_8));
            final String session = UUID.randomUUID().toString();
            sessions.put(session, file);
            final String host = exchange.getRequestHeaders().getFirst("Host");
            exchange.getResponseHeaders().set("Location", "http://" + host + exchange.getRequestURI().getPath() + "?uploadType=resumable&upload_id=" + session);
            StubServer.send(exchange, 200, "application/json", new byte[0]);
        } else if ("multipart".equals(uploadType)) {
            final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            final String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            final String text = new String(body, StandardCharsets.ISO_8859_1);
            final String[] parts = text.split(Pattern.quote(boundary));
            // parts[1] is the metadata, parts[2] the content, each after its headers' blank line.
            applyMetadata(file, partBody(parts[1]));
            store(file, partBody(parts[2]).getBytes(StandardCharsets.ISO_8859_1));
            StubServer.sendJson(exchange, 200, file.toJson());
        } else {
            store(file, body);
            StubServer.sendJson(exchange, 200, file.toJson());
        }
    }

    private static String partBody(String part) {
        final int start = part.indexOf("\r\n\r\n") + 4;
        final int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
        return part.substring(start, end);
    }

    private void applyMetadata(StoredFile file, String json) {
        final Matcher name = NAME.matcher(json);
        if (name.find()) {
            file.name = name.group(1);
        }
        final Matcher mime = MIME.matcher(json);
        if (mime.find()) {
            file.mimeType = mime.group(1);
        }
        final Matcher parents = PARENTS.matcher(json);
        if (parents.find()) {
            file.parents = new ArrayList<>();
            for (String parent : Arrays.asList(parents.group(1).split(","))) {
                final String trimmed = parent.trim().replace("\"", "");
                if (!trimmed.isEmpty()) {
                    file.parents.add(trimmed);
                }
            }
        }
    }

    private void store(StoredFile file, byte[] content) {
        file.content = content;
        // A strictly increasing clock, so files written in one millisecond still sort.
        file.modifiedTime = clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        files.put(file.id, file);
    }
}
