/*
 * Plugin entry point that stores trivia questions in its config and tracks which one is open. On
 * enable it writes the default config, hooks the Vault economy, registers the chat listener and
 * starts a repeating task. Every RepeatSeconds that task picks a random numbered entry under
 * Trivias, stores its key in QuestionId and broadcasts its Question. The /trivia force command
 * makes the same pick at once. The chat listener reads QuestionId to judge answers, clears it when
 * someone wins, and pays rewards through the static economy.
 */
package me.dorberix.trickytrivia;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class TrickyTrivia extends JavaPlugin {
	
	Logger log;
	Random rand = new Random();
	/**
	 * Key of the open question under Trivias, or null when none is open. A new pick replaces it
	 * even if the previous question went unanswered.
	 */
	public String QuestionId = null;
	public static Economy economy = null;
	
	
	@Override
	public void onEnable() {
		log = this.getLogger();
		saveDefaultConfig();
		setupEconomy();
		// Without an Economy provider the plugin still runs, but winners get the error message
		// instead of money.
		if (setupEconomy()) {
			log.info("Economy was successfully setup.");
		} else {
			log.warning("Unable to setup economy.");
		}
		getServer().getPluginManager().registerEvents(new ChatListener(this), this);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	    // The first run has a delay of 0 ticks, so a question goes out as soon as the plugin is
	    // enabled. The period is RepeatSeconds times 20 ticks, since the server runs 20 ticks per
	    // second: 60 seconds gives 1200 ticks.
	    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				ConfigurationSection trivias = getConfig().getConfigurationSection("Trivias");
				Map<String, Object> map = trivias.getValues(false);
				// Yields 1 to the number of entries: with 3 questions, nextInt(3) gives 0 to 2,
				// and adding 1 gives 1 to 3. Only a key whose integer value equals this number is
				// chosen, so questions need keys 1 through N. If none matches, nothing is
				// broadcast and QuestionId keeps its old value.
				int randomNum = rand.nextInt((map.size() - 1) + 1) + 1;
				Pattern COLOR = Pattern.compile("(?i)&([0-F])");
				for (Iterator<String> i = map.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					if (randomNum == Integer.parseInt(key)) {
						QuestionId = key;
						ConfigurationSection trivia = getConfig().getConfigurationSection("Trivias." + key);
						Map<String, Object> info = trivia.getValues(false);
						getServer().broadcastMessage(COLOR.matcher("&4[Trivia] " + getConfig().getString("ChatColor") + 
								info.get("Question")).replaceAll("§$1"));
					}
				}
			}
	    }, 0L, getConfig().getInt("RepeatSeconds") * 20L);
		log.info("Successfully initialized");
	}
	
	@Override
	public void onDisable() {
		log.info("I have been disabled... gzzrk... bzzzt... power off... bzzzw");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("trivia")) {
			// Help is sent only with no arguments and the help permission; without that permission
			// nothing is sent.
			if (args.length == 0 && sender.hasPermission("trickytrivia.help")) {
				sender.sendMessage(ChatColor.AQUA + "Help for " + ChatColor.YELLOW + this.getDescription().getName() +
						ChatColor.AQUA + " v" + ChatColor.YELLOW + this.getDescription().getVersion() +
						ChatColor.AQUA + ":");
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "/trivia " + 
						ChatColor.GOLD + "- " + ChatColor.DARK_PURPLE + "Shows this help.");
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "/trivia force " + 
						ChatColor.GOLD + "- " + ChatColor.DARK_PURPLE + "Forces a trivia.");
			} else if (args.length > 0 && args[0].equalsIgnoreCase("force") && sender.hasPermission("trickytrivia.force")) {
				// Since args is non-empty here, this means exactly one argument.
				if (args.length <= 1) {
					ConfigurationSection trivias = getConfig().getConfigurationSection("Trivias");
					Map<String, Object> map = trivias.getValues(false);
					// Same random pick and broadcast as the scheduled task.
					int randomNum = rand.nextInt((map.size() - 1) + 1) + 1;
					Pattern COLOR = Pattern.compile("(?i)&([0-F])");
					for (Iterator<String> i = map.keySet().iterator(); i.hasNext();) {
						String key = i.next();
						if (randomNum == Integer.parseInt(key)) {
							QuestionId = key;
							ConfigurationSection trivia = getConfig().getConfigurationSection("Trivias." + key);
							Map<String, Object> info = trivia.getValues(false);
							getServer().broadcastMessage(COLOR.matcher("&4[Trivia] " + getConfig().getString("ChatColor") + 
									info.get("Question")).replaceAll("§$1"));
						}
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Sorry but that command only allows 1 argument.");
				}
			} else if (args.length > 0) {
				sender.sendMessage(ChatColor.RED + "The argument '" + args[0] + "' is unknown.");
			}
		}
		
		// Returning true always keeps Bukkit from printing the command's usage text.
		return true;
	}
	
	/**
     * Load the Economy system with vault
     * 
     * @return <code>true</code> if economy was hooked, <code>false</code> otherwise
     */
    private boolean setupEconomy() {
        // Looks up an Economy service registered with the server, such as one from Vault. If none
        // is registered, economy keeps its previous value.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
        	economy = economyProvider.getProvider();
        }
        return (economy != null);
    }

}
