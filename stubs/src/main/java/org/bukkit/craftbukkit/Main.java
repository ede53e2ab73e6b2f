// Stand-in for the server's start: runs the stand-in Server in the working directory and reads its
// console, one line at a time, from standard input (the words are in README.md).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;

public class Main {

    public static void main(String[] args) throws Exception {
        Server server = Server.start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            // Splits into at most three words, so after cmd the rest of the line stays one
            // command; a line missing a word throws ArrayIndexOutOfBoundsException, which the
            // catch prints without ending the loop.
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "join":
                        server.join(words[1], words.length > 2 && words[2].equals("op"));
                        break;
                    case "quit":
                        server.quit(words[1]);
                        break;
                    case "cmd":
                        server.dispatch(server.getPlayer(words[1]), words[2]);
                        break;
                    case "rightclick":
                        server.rightClick(words[1], Integer.parseInt(words[2]));
                        break;
                    case "click":
                        server.click(words[1], Integer.parseInt(words[2]));
                        break;
                    case "close":
                        server.close(words[1]);
                        break;
                    case "look":
                        System.out.print(server.look(words[1]));
                        break;
                    case "money":
                        server.money(words[1], Double.parseDouble(words[2]));
                        break;
                    case "ban":
                        server.ban(words[1]);
                        break;
                    case "wait":
                        server.waitSeconds(Double.parseDouble(words[1]));
                        break;
                    default:
                        server.dispatch(server.getConsole(), line);
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.stop();
    }
}
