/*
 * Stand-in for the company server (RBS.URL .. URL4) and the sync server (RBS.URL_SYNCHRONIZE),
 * which can't be had here: one small JDK HttpServer on 127.0.0.1 that serves a folder.
 * GET answers the file at FOLDER + path (a folder answers 200 with an empty body), 404 where
 * nothing is; POST writes the request body to FOLDER + path, making the folders, and answers 200.
 * The company server's files: smartsales/company/<COMPANY> holding the app version, and
 * smartsales/android/<version>/SmartSalesAndroid.apk. Uploads land under upload/<SalesNo>/.
 *
 * Start: java stubs/RbsServer.java PORT FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RbsServer {

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = new byte[0];
            int code = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                file.getParentFile().mkdirs();
                Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (!file.isDirectory()) {
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("RbsServer on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}
