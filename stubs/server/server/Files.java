// Stands in for the app's file host (UpUrl "files/..." and download addresses such as a new version's APK).
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;

/**
 * Files (table "files"): Name, Data (the bytes). GET files/Name serves the bytes with their length; an
 * unknown name gets 404.
 */
final class Files {

    static void install(final ApiServer s) {
        s.http.createContext("/files/", ex -> {
            String path = ex.getRequestURI().getPath();
            JSONObject row;
            synchronized (s) {
                row = s.find("files", "Name", path.substring(path.lastIndexOf('/') + 1));
            }
            byte[] data = row == null ? new byte[0] : (byte[]) row.get("Data");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(row == null ? 404 : 200, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        });
    }
}
