// Stand-in for the pelrorio audio-ad server and its statistics server: JDK HttpServer on 127.0.0.1 answering ad requests with stubs/stubserver/vast.xml and keeping the statistics and tracking requests it receives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Replies: GET /ad/<region>/vast?... gives the VAST document (vast.xml, read by file path relative to the project dir or
 * -Dadman.vast=<file>, with "{base}" replaced by {@link #baseUrl()}); /audio/ad.wav a 1.5 s 440 Hz tone; /image/banner.png
 * a 64x64 PNG. Every other request (statistics under /stat/, tracking under /track/, clicks) answers 200 with no body
 * and is kept, as "path?query" plus " " and the body when there is one, for {@link #received()}.
 */
public final class AdServer {
    private final String vast;
    private final byte[] wav = makeWav();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;

    public AdServer() throws IOException {
        this(new File(System.getProperty("adman.vast", "stubs/stubserver/vast.xml")));
    }

    public AdServer(File vastFile) throws IOException {
        vast = new String(Files.readAllBytes(vastFile.toPath()), StandardCharsets.UTF_8);
    }

    public AdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The statistics, tracking and click requests received so far, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer s = new AdServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8981);
        System.out.println("Ad server at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/ad/[a-z]+/vast")) {
                send(ex, "application/xml", vast.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/audio/ad.wav")) {
                send(ex, "audio/wav", wav);
            } else if (path.equals("/image/banner.png")) {
                send(ex, "image/png", png());
            } else {
                String query = ex.getRequestURI().getRawQuery();
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                received.add(path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body));
                send(ex, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** 1.5 s of a 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    private static byte[] makeWav() {
        int rate = 8000, samples = rate * 3 / 2, dataLen = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    /** A 64x64 banner in one solid colour. */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(0x2E7D32).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
