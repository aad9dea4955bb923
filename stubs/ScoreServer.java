/*
 * Stand-in for the game's global scorecard server, for trying and testing the game on this
 * machine. It keeps the scores it is sent in memory only.
 *
 *   GET /                          answers the list, one "name score" line a score, highest first
 *   GET /?name=NAME&score=SCORE    adds the score first, then answers the list
 *
 * Start: java stubs/ScoreServer.java [port]   (port 8080 by default)
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class ScoreServer
{
    private final List<String> names = new ArrayList<>();
    private final List<Integer> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Scorecard at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Serves a new, empty scorecard on the loopback port; 0 picks a free one. */
    public static HttpServer start(int port) throws IOException
    {
        ScoreServer card = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = card.answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private synchronized String answer(String query)
    {
        Map<String, String> values = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        if (values.containsKey("name") && values.containsKey("score"))
        {
            int score = Integer.parseInt(values.get("score"));
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score)
                at++;
            names.add(at, values.get("name"));
            scores.add(at, score);
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < scores.size(); i++)
            list.append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
        return list.toString();
    }
}
