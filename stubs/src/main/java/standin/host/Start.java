// Stand-in for the game client's main (stubs/ host): plays standard input as the player's chat and prints what the player gets.
package standin.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Start {
    /** Game ticks after joining and after each line (one second of game time). */
    private static final int TICKS_PER_LINE = 20;

    private Start() {
    }

    /** Runs in the working directory (config/ and world/ go there); end of input saves and stops. */
    public static void main(String[] args) throws IOException {
        GameHost host = GameHost.start(Path.of("").toAbsolutePath());
        host.tick(TICKS_PER_LINE);
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.chat(line.strip());
            host.tick(TICKS_PER_LINE);
            print(host);
        }
        host.stop();
        System.out.flush();
        System.exit(0);
    }

    private static void print(GameHost host) {
        for (String message : host.takeMessages()) System.out.println(message);
        System.out.flush();
    }
}
