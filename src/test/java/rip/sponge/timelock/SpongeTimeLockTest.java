package rip.sponge.timelock;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpongeTimeLockTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private Player player;
    private World world;
    private World nether;
    private Path config;

    private void start() throws Exception {
        server = new Server();
        world = server.getWorld("world");
        nether = server.getWorld("world_nether");
        player = new Player(world);
        // SpongeTimeLock is the name read from plugin.yml, which JavaPlugin.load joins to the
        // plugins folder.
        config = folder.getRoot().toPath().resolve("SpongeTimeLock/config.yml");
        server.load(new File("target/classes"), folder.getRoot());
    }

    private boolean saved(String part) throws Exception {
        return Files.readString(config).contains(part);
    }

    private String run(String args) {
        server.dispatch(player, "spongelock " + args);
        // Throws IndexOutOfBoundsException if the player has not yet been sent any message.
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    public void enableWritesDefaultsAndSavedSettingsHoldAfterARestart() throws Exception {
        start();
        assertEquals("Time: 0\nWeather: Clear\nWorlds: []\n", Files.readString(config));
        run("addworld");
        run("timelock 500");
        run("weatherlock storm");
        // Worlds is written last, so this added line lengthens its list to world twice for the
        // next start() to read.
        Files.writeString(config, Files.readString(config) + "- world\n");
        start();
        // The lock task first runs on tick 20, as the next test shows, so 500 holds after the
        // restart.
        server.tick(20);
        assertEquals(500, world.getTime());
        // Fresh worlds start clear: the change to storm is allowed, and the change back is
        // cancelled.
        world.setStorm(true);
        world.setStorm(false);
        assertTrue(world.hasStorm());
        run("delworld");
        assertTrue(saved("Worlds: []"));
    }

    @Test
    public void timeLockResetsOnlyLockedWorldsEvery40Ticks() throws Exception {
        start();
        run("addworld");
        run("timelock 6000");
        // Each tick adds 1 and the task is not due until tick 20, so 19 ticks give 19.
        server.tick(19);
        assertEquals(19, world.getTime());
        server.tick(1);
        assertEquals(6000, world.getTime());
        // Ticks 21 to 60 bring the time to 6040 before the task at tick 60 sets it back to 6000;
        // the nether, not on the list, just counts 60 ticks.
        server.tick(40);
        assertEquals(6000, world.getTime());
        assertEquals(60, nether.getTime());
    }

    @Test
    public void weatherLockCancelsOnlyChangesAwayFromIt() throws Exception {
        start();
        world.setStorm(true);
        assertTrue(world.hasStorm());
        run("addworld");
        world.setStorm(false);
        world.setStorm(true);
        // Under the default Clear lock, the change to clear just passed, but this change to storm
        // is cancelled.
        assertFalse(world.hasStorm());
        run("weatherlock storm");
        world.setStorm(false);
        assertTrue(world.hasStorm());
    }

    @Test
    public void noArgumentSendsHelp() throws Exception {
        start();
        run("");
        assertEquals(6, player.messages.size());
        assertEquals("§7§l» §e/spongelock §6weatherlock §f<weather>", player.messages.get(4));
    }

    @Test
    public void addworldAndDelworld() throws Exception {
        start();
        assertEquals("§aAdded world §2world§a.", run("addworld"));
        run("addworld world_nether");
        assertEquals("§cWorld is already on the list.", run("addworld world"));
        // The newline keeps "- world" from matching inside "- world_nether".
        assertTrue(saved("- world\n") && saved("- world_nether"));
        assertEquals("§aDeleted world §2world§a.", run("delworld"));
        assertEquals("§cWorld isn't on the list.", run("delworld world"));
        assertEquals("§aDeleted world §2world_nether§a.", run("delworld world_nether"));
        assertTrue(saved("Worlds: []"));
    }

    @Test
    public void timelockTakesANumberOrTheWorldsTime() throws Exception {
        start();
        run("timelock 6000");
        assertEquals("§cTime must be a number.", run("timelock noon"));
        assertTrue(saved("Time: 6000"));
        server.tick(5);
        // No world is on the list, so nothing reset the time; with no number, the player's world
        // time 5 is taken.
        assertEquals("§aTime has been locked to §25§a.", run("timelock"));
        assertTrue(saved("Time: 5"));
    }

    @Test
    public void weatherlockTakesClearStormOrTheWorldsWeather() throws Exception {
        start();
        assertEquals("§aWeather has been locked to §2storm§a.", run("weatherlock storm"));
        assertTrue(world.hasStorm());
        assertFalse(nether.hasStorm());
        assertEquals("§cWeather must be either Clear or Storm.", run("weatherlock rain"));
        assertTrue(saved("Weather: storm"));
        run("weatherlock clear");
        assertFalse(world.hasStorm());
        world.setStorm(true);
        // With no argument, the player's world weather is used and saved as Storm, unlike the
        // lowercase argument typed earlier.
        run("weatherlock");
        assertTrue(saved("Weather: Storm"));
    }

    @Test
    public void nonPlayerGetsNoReplyAndChangesNothing() throws Exception {
        start();
        server.dispatch(message -> fail(message), "spongelock timelock 6000");
        assertTrue(saved("Time: 0"));
    }
}
