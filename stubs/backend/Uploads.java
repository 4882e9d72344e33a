/*
 * Issues upload tokens and checks them on upload, then stores files under their key and serves
 * them back. A token's middle part is random bytes here, not Qiniu's HMAC-SHA1 signature of the
 * policy. A token passes only if this store issued it and its deadline has not passed, and its
 * scope is never compared with the key.
 */
package backend;

/*
 * Stand-in for the Qiniu cloud storage the app and the SDK upload to (te.server + "/qiniu", a form upload
 * with token, key and file, answered {"hash":..,"key":..} as the Qiniu SDK expects) and for the file host
 * the stored files are read back from (te.server + "/files/<key>", also "/qiniu/<key>").
 * Upload tokens are issued by config/getUptoken and conversation/init and checked here:
 * "<accessKey>:<sign>:<urlsafe base64 of {"scope":..,"deadline":..}>" as the Qiniu SDK parses them.
 */

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import static backend.Backend.map;

public class Uploads {

    static final String SCOPE = "te-files";
    static final long TOKEN_VALID_S = 3600;

    static String issueToken() {
        synchronized (Backend.store) {
            long deadline = System.currentTimeMillis() / 1000 + TOKEN_VALID_S;
            String policy = Base64.getUrlEncoder().encodeToString(
                    Backend.GSON.toJson(map("scope", SCOPE, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
            byte[] r = new byte[15];
            AppApi.RANDOM.nextBytes(r);
            String token = "te:" + Base64.getUrlEncoder().encodeToString(r) + ":" + policy;
            Backend.store.uploadTokens.put(token, deadline);
            return token;
        }
    }

    /** Returns {status, json}. */
    static String[] upload(Map<String, String> p, Multipart mp) throws Exception {
        String token = p.get("token");
        Long deadline;
        synchronized (Backend.store) {
            deadline = token == null ? null : Backend.store.uploadTokens.get(token);
        }
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) {
            return new String[]{"401", Backend.GSON.toJson(map("error", "bad token"))};
        }
        Multipart.Part file = mp == null ? null : mp.files.get("file");
        if (file == null) {
            return new String[]{"400", Backend.GSON.toJson(map("error", "file is empty"))};
        }
        String hash = etag(file.data);
        String key = p.get("key");
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        // Qiniu accepts keys with slashes, but this stub refuses them.
        if (key.contains("..") || key.contains("/") || key.contains("\\")) {
            return new String[]{"400", Backend.GSON.toJson(map("error", "bad key"))};
        }
        Files.write(new File(Backend.filesDir, key).toPath(), file.data);
        Backend.log("stored " + key + " (" + file.data.length + " bytes)");
        return new String[]{"200", Backend.GSON.toJson(map("hash", hash, "key", key))};
    }

    /** Qiniu's etag of a small file: urlsafe base64 of 0x16 and the SHA-1. */
    static String etag(byte[] data) throws Exception {
        // Always the small-file form here, while Qiniu hashes files over 4 MB block by block under
        // the prefix 0x96.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] r = new byte[sha.length + 1];
        r[0] = 0x16;
        System.arraycopy(sha, 0, r, 1, sha.length);
        return Base64.getUrlEncoder().encodeToString(r);
    }

    static void serve(HttpExchange ex, String key) throws IOException {
        File f = new File(Backend.filesDir, key);
        if (key.isEmpty() || key.contains("..") || key.contains("/") || !f.isFile()) {
            Backend.reply(ex, 404, "text/plain", "not found");
            return;
        }
        String type = Files.probeContentType(f.toPath());
        Backend.reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }
}
