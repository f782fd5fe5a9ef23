/*
 * Drives the TrickyTrivia plug-in end to end. Each test builds a server in a temporary folder and
 * loads the compiled plug-in. It then feeds console lines or "Name: text" player lines through
 * handle and compares everything printed to standard output. start must run first in every test,
 * because it redirects System.out and creates the server that said and the scheduler calls use.
 */
package me.dorberix.trickytrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrickyTriviaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	// Loads the plug-in as the stand-in's main does; a reward sets a one-question config.
	JavaPlugin start(String reward, boolean ignoreCase) throws Exception {
		// With autoflush, every println from the server and the plug-in lands in out at once, so
		// said sees it without waiting.
		System.setOut(new PrintStream(out, true));
		// The constructor sets Bukkit.server, which JavaPlugin reads while it is being built, so
		// this must come before load.
		server = new Server(folder.getRoot());
		if (reward != null) {
			// The folder name must match the name in plugin.yml, since JavaPlugin looks for
			// config.yml under a folder of that name.
			Files.writeString(new File(folder.newFolder("TrickyTrivia"), "config.yml").toPath(), "ChatColor: '&b'\nReward: " + reward
					+ "\nTrivias: {1: {Question: Sky, Answer: Blue, IgnoreCase: " + ignoreCase + "}}");
		}
		return server.load(new File("target/classes"));
	}

	/**
	 * Runs the lines in order, then returns and clears everything printed since the last call;
	 * called with no lines, it only collects output from scheduler ticks.
	 */
	String said(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String said = out.toString();
		out.reset();
		return said;
	}

	@Test
	public void startSavesTheDefaultConfigAndAsksOnSchedule() throws Exception {
		// At 20 ticks a second, a RepeatSeconds of 60 would give a period of 1200; a missing key
		// reads as 0.
		int period = start(null, false).getConfig().getInt("RepeatSeconds") * 20;
		for (int tick = 0; tick <= period; tick++) {
			server.getScheduler().tick();
			// A question must appear at tick 0 and tick period and at no tick between, which needs
			// a repeating task with no delay.
			assertEquals(tick == 0 || tick == period, said().startsWith("§4[Trivia] §b"));
		}
	}

	@Test
	public void helpShowsNameAndVersion() throws Exception {
		start(null, false);
		assertTrue(said("Steve: /trivia").contains("Help for §eTrickyTrivia§b v§e1.0"));
	}

	@Test
	public void forceAsksFromTheConsoleAlone() throws Exception {
		start("5", true);
		// The console has a null name, so its messages print without a "[to ...]" prefix, and it
		// passes every permission check.
		assertEquals("§4[Trivia] §bSky\n", said("/trivia force"));
		assertTrue(said("/trivia force now").contains("only allows 1 argument"));
		// A player passes a permission check only when plugin.yml defaults that permission to
		// true, so force here gets the unknown-argument reply.
		assertTrue(said("Steve: /trivia force").contains("argument 'force' is unknown"));
		assertTrue(said("/trivia nope").contains("argument 'nope' is unknown"));
	}

	@Test
	public void firstRightAnswerIgnoringCaseWinsAndIsPaid() throws Exception {
		start("5", true);
		said("/trivia force");
		// A wrong answer leaves the event uncancelled, so the server echoes it as ordinary chat.
		assertEquals("<Steve> Red\n", said("Steve: Red"));
		assertEquals("§4[Trivia] §r§bSteve got the trivia correct! The answer is Blue!\n[Economy] Steve has $5.0\n"
				+ "[to Steve] §aYou were given $5 for getting the trivia correct.\n", said("Steve: bLUE"));
		// The same right answer is now plain chat, so the question closed after the first winner.
		assertEquals("<Alex> Blue\n", said("Alex: Blue"));
	}

	@Test
	public void exactCaseWinsAndNegativeRewardIsNotGiven() throws Exception {
		start("-5", false);
		said("/trivia force");
		assertEquals("<Steve> blue\n", said("Steve: blue"));
		// The economy refuses any negative amount, so the deposit fails and the plug-in reports it
		// to the winner.
		assertTrue(said("Steve: Blue").contains("[to Steve] §cThere was an error giving you your money"));
		// Clearing the static economy makes the next paid answer take the error path without
		// calling the server.
		TrickyTrivia.economy = null;
		assertTrue(said("/trivia force", "Steve: Blue").contains("[to Steve] §cThere was an error"));
	}
}
