/*
 * Drives the TriviaBuzzers plug-in end to end: each test feeds a text script to StandInServer and
 * checks the lines it prints. play captures System.out for one server run and returns the output
 * split into lines. round runs the shared ROUND setup first, so a test starts with two player
 * buzzers and two host buzzers already placed. Assertions compare whole printed lines, so a change
 * to any message wording or print format breaks them. Several play calls in one test share the
 * temporary directory, which is how restarts and saved configuration are checked.
 */
package me.Quadevex.triviaBuzzers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** Plays scripts through the stand-in server, which loads the plug-in from plugin.yml. */
class TriviaBuzzersTest {
    // Host places player buzzers at 0 64 1 and 0 64 2, VALIDATE at 1 64 1, REFUSE at 2 64 1;
    // the wand is in slot 3 and Host ends holding the empty slot 4.
    private static final List<String> ROUND = List.of("join Host op", "join Bea", "join Cy",
            "Host /triviabuzzers give player 2", "Host /triviabuzzers give host validate",
            "Host /triviabuzzers give host refuse", "Host /triviabuzzers give wand",
            "Host place 0 64 1", "Host place 0 64 2", "Host hold 1", "Host place 1 64 1",
            "Host hold 2", "Host place 2 64 1", "Host hold 4");

    /**
     * JUnit gives each test method its own new directory, so config saved in one test never
     * reaches another; config() shows where the plug-in's file lands under it.
     */
    @TempDir Path dir;

    /**
     * Everything the server reports, from chat to blocks and fireworks, reaches the test only
     * through standard output. The stream is swapped for a buffer and put back in finally, even
     * when the run throws, so JUnit's own output is not swallowed.
     */
    private List<String> play(Stream<String> lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            String script = String.join("\n", lines.toList());
            // Each call builds a new server on the same dir, so a later play sees what an earlier
            // one saved, as restartKeepsBuzzersAndZone relies on.
            new StandInServer(dir.toFile()).run(new BufferedReader(new StringReader(script)));
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private List<String> round(String... lines) throws Exception {
        return play(Stream.concat(ROUND.stream(), Stream.of(lines)));
    }

    /**
     * Each expected line must occur as a whole entry, in any order; on failure the full output is
     * shown so the actual lines can be compared.
     */
    private static void assertHas(List<String> out, String... lines) {
        for (String l : lines) assertTrue(out.contains(l), () -> "missing: " + l + "\n" + String.join("\n", out));
    }

    private Path config() { return dir.resolve("plugins/TriviaBuzzers/config.yml"); }

    /**
     * The list output shows that placing the given buttons registered them with the action picked
     * at give time. The button put down by setblock is not counted, and Bea's click on it only
     * presses it.
     */
    @Test void givenItemsAreTaggedSoPlacingRegistersThem() throws Exception {
        List<String> out = round("Host /triviabuzzers give player 0", "Host /triviabuzzers give host maybe", "Bea /triviabuzzers give wand",
                "setblock world 5 64 5 STONE_BUTTON", "Bea click 5 64 5", "Host /triviabuzzers list");
        assertHas(out, "[Host] (got) 2 STONE_BUTTON Player Buzzer", "[Host] Given 1 Player buzzer(s).", "[Host] (got) 1 STICK Buzzer Wand",
                "[Host] (action bar) Player buzzer registered", "[Host] (action bar) Host buzzer registered: REFUSE",
                "[Host] Use: /triviabuzzers give host <Validate|Refuse|Activate|Deactivate>",
                "[Bea] You need trivia.admin", "(button pressed) world 5 64 5",
                "[Host] Players: 2", "[Host]   P  world,0,64,2", "[Host] Hosts: 2", "[Host]   H  world,1,64,1 -> VALIDATE");
    }

    @Test void firstBuzzWinsInItsWorldAndLocksTheRound() throws Exception {
        List<String> out = round("join Dan", "Dan tp 0 64 0 nether", "Bea click 0 64 1",
                "Host /triviabuzzers activate", "Bea click 0 64 1 offhand", "Cy click 0 64 2");
        // Bea's only press after activate uses the off hand, so the titles naming her show that
        // press won; Dan was moved to the nether, so a buzz in world is expected not to reach him.
        assertHas(out, "[Bea] (action bar) Buzzers are disabled", "[Host] (title) Bea / buzzed first!",
                "[Cy] (title) Bea / buzzed first!", "[Cy] (action bar) Already buzzed by someone");
        assertFalse(out.contains("[Dan] (title) Bea / buzzed first!"));
        assertFalse(out.contains("[Bea] (action bar) Already buzzed by someone"), "the off-hand call counts");
    }

    @Test void hostBuzzerNeedsTriviaHost() throws Exception {
        List<String> out = round("Cy click 1 64 1", "Host click 1 64 1");
        assertHas(out, "[Cy] (action bar) You need trivia.host", "[Host] Nobody has buzzed yet.");
        assertFalse(out.contains("[Cy] Nobody has buzzed yet."));
    }

    /**
     * Bea's activate is refused for lacking trivia.host, and her final click shows that deactivate
     * turned buzzers off again after Host's activate.
     */
    @Test void activateAndDeactivate() throws Exception {
        List<String> out = round("Bea /triviabuzzers activate", "Host /triviabuzzers activate",
                "Host /triviabuzzers deactivate", "Bea click 0 64 1");
        assertHas(out, "[Bea] You need trivia.host", "[Host] Buzzers ACTIVATED in world 'world'",
                "[Host] Buzzers DEACTIVATED in world 'world'", "[Bea] (action bar) Buzzers are disabled");
    }

    /**
     * With nobody buzzed, validate only answers Nobody has buzzed yet. After Bea buzzes, Host's
     * press on the VALIDATE buzzer at 1 64 1 is expected to teleport her to the zone set at 10 65
     * 3.
     */
    @Test void validateTeleportsCelebratesAndEndsTheRound() throws Exception {
        List<String> out = round("Host /triviabuzzers validate", "Host /triviabuzzers activate", "Bea click 0 64 1",
                "Host /triviabuzzers validationzone set 10 65 3", "Host click 1 64 1", "wait 9", "Host /nothing",
                "wait 1", "Cy click 0 64 2", "Host /triviabuzzers activate", "Cy click 0 64 2", "quit Cy",
                "Host /triviabuzzers validate");
        // The firework lands at 10.5 65.0 3.5, the zone plus half a block on x and z. Cy's later
        // click finds buzzers disabled, and once Cy buzzes and quits, validate reports that the
        // responder left.
        assertHas(out, "[Host] Nobody has buzzed yet.", "[Bea] (teleported) world 10.0 65.0 3.0",
                "[Host] (title) Bea had the right answer! / ", "(firework) launched at world 10.5 65.0 3.5",
                "[Cy] (action bar) Buzzers are disabled", "[Host] Responder left.");
        // Unknown command is printed between wait 9 and wait 1, so a detonation after it shows the
        // firework does not go off within the first nine wait steps.
        assertTrue(out.indexOf("(firework) detonated") > out.indexOf("[Host] Unknown command"));
    }

    /**
     * Host presses REFUSE at 2 64 1 after Bea buzzes; Cy then gets the Wrong answer title, and his
     * own press is expected to win the reopened round.
     */
    @Test void refuseReopensBuzzing() throws Exception {
        List<String> out = round("Host /triviabuzzers activate", "Bea click 0 64 1", "Host click 2 64 1", "Cy click 0 64 2");
        assertHas(out, "[Cy] (title) Wrong answer! / ", "[Host] (title) Cy / buzzed first!");
    }

    /**
     * Without the wand, breaks are cancelled: Bea's with a hint, and Host's while holding the
     * empty slot 4, hence exactly two cancelled lines. Once hold 3 picks the wand, a click and a
     * break remove one host and one player buzzer, turning their blocks to AIR.
     */
    @Test void onlyTheWandRemovesBuzzers() throws Exception {
        List<String> out = round("Bea break 0 64 1", "Host break 0 64 1", "Host hold 3", "Host click 1 64 1",
                "Host break 0 64 2", "Host /triviabuzzers list");
        assertHas(out, "(cancelled) break", "[Bea] (action bar) Use the Buzzer Wand to remove this.",
                "(block) world 1 64 1 AIR", "(block) world 0 64 2 AIR", "[Host] Players: 1", "[Host] Hosts: 1");
        assertEquals(2, Collections.frequency(out, "(cancelled) break"));
        assertFalse(out.contains("[Host] Nobody has buzzed yet."), "the wand goes before the host action");
    }

    /**
     * set without coordinates takes Host's position after tp 7.5 70 -2. The reply shows block
     * coordinates 7 70 -2, while Bea is teleported to the exact 7.5 70.0 -2.0. A tp to the unknown
     * name Zed gets Player not online.
     */
    @Test void validationZoneCommands() throws Exception {
        List<String> out = round("Host /triviabuzzers validationzone tp", "Host /triviabuzzers validationzone set 1 2 x",
                "Host tp 7.5 70 -2", "Host /triviabuzzers validationzone set", "Host /triviabuzzers validationzone tp Bea",
                "Host /triviabuzzers validationzone tp Zed", "Host /triviabuzzers validationzone set 10 65 3",
                "Host /triviabuzzers validationzone tp", "Host /triviabuzzers validationzone reset",
                "restart", "Host /triviabuzzers validationzone tp");
        assertHas(out, "[Host] Usage: /triviabuzzers validationzone set <x> <y> <z>",
                "[Host] Validation zone set at world 7 70 -2", "[Bea] (teleported) world 7.5 70.0 -2.0",
                "[Host] Player not online.", "[Host] (teleported) world 10.0 65.0 3.0", "[Host] Validation zone reset.");
        // One No validation zone set comes from the very first tp and one from the tp after reset
        // and restart, so the reset survives a restart.
        assertEquals(2, Collections.frequency(out, "[Host] No validation zone set."));
    }

    /**
     * setblock removes the button at 0 64 2 without the plug-in being told, so purge invalid is
     * expected to drop just that player entry. The full purge then destroys the three buttons
     * still standing.
     */
    @Test void purgeInvalidKeepsStandingButtonsAndPurgeDestroysThem() throws Exception {
        List<String> out = round("setblock world 0 64 2 AIR", "Host /triviabuzzers purge invalid",
                "Host /triviabuzzers purge", "Host /triviabuzzers list");
        // The expected invalid-purge line ends in a space, which the exact match needs.
        assertHas(out, "[Host] Purged invalid entries. Unregistered: 1 player, 0 host. ",
                "[Host] Purged ALL buzzers. Unregistered: 1 player, 2 host. Blocks destroyed: 3.",
                "(block) world 2 64 1 AIR", "[Host] Players: 0", "[Host] Hosts: 0");
    }

    /**
     * Runs without ROUND. Upper-case VA still completes to both subcommands starting with va, and
     * a trailing space lists every choice for the next word, with online players in join order for
     * tp.
     */
    @Test void tabCompletionIgnoresCaseOfThePrefix() throws Exception {
        List<String> out = play(Stream.of("join Host op", "join Bea", "Host tab /triviabuzzers VA",
                "Host tab /triviabuzzers give host v", "Host tab /triviabuzzers validationzone tp ",
                "Host tab /triviabuzzers purge "));
        assertHas(out, "[Host] (completions) validate, validationzone", "[Host] (completions) Validate",
                "[Host] (completions) Host, Bea", "[Host] (completions) invalid");
    }

    @Test void restartKeepsBuzzersAndZone() throws Exception {
        List<String> out = round("Host /triviabuzzers validationzone set 10 65 3", "restart",
                "Host /triviabuzzers list", "Host /triviabuzzers validationzone tp");
        assertHas(out, "[Host] Players: 2", "[Host] Hosts: 2", "[Host] (teleported) world 10.0 65.0 3.0");
        String saved = Files.readString(config());
        assertTrue(saved.contains("world,2,64,1: REFUSE") && saved.contains("x: 10.0"), saved);
        // Points the saved zone at a world named arena by rewriting its world: world entry; buzzer
        // keys such as world,2,64,1 do not contain that text.
        Files.writeString(config(), saved.replace("world: world", "world: arena"));
        play(Stream.of("join Host op"));
        out = play(Stream.of("join Host op", "Host tp 0 64 0 arena", "restart", "Host /triviabuzzers validationzone tp"));
        assertHas(out, "[Host] (teleported) arena 10.0 65.0 3.0");
    }

    /**
     * config.yml is written before the server starts. The host entry with action BOGUS is expected
     * to be skipped, while the REFUSE entry and the player entry load.
     */
    @Test void loadSkipsHostEntriesWithUnknownActions() throws Exception {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), "buzzers:\n  player:\n  - world,0,64,1\n  host:\n"
                + "    world,1,64,1: REFUSE\n    world,2,64,1: BOGUS\n");
        List<String> out = play(Stream.of("join Host op", "Host /triviabuzzers list"));
        assertHas(out, "[Host]   P  world,0,64,1", "[Host] Hosts: 1", "[Host]   H  world,1,64,1 -> REFUSE");
    }

    @Test void consoleGetsInGameOnlyAndUnknownSubcommandsTheHelpLine() throws Exception {
        List<String> out = play(Stream.of("console /triviabuzzers give wand", "console /triviabuzzers dance"));
        assertHas(out, "[console] In-game only.", "[console] /triviabuzzers give player <count> | give wand | "
                + "give host <...> | activate | deactivate | validate | refuse | validationzone <...> | list | purge");
    }
}
