/*
 * Watches player chat while a trivia question is open and checks each message against the
 * configured answer for the plugin's current question id. The question's IgnoreCase flag chooses
 * between a case-insensitive and an exact comparison. On a match it announces the winner to the
 * server, clears the shared question id so later messages are ignored, and tries to pay the
 * configured Reward through the plugin's economy. It then cancels the winning message.
 */
package me.dorberix.trickytrivia;

import java.util.regex.Pattern;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
	
	/**
	 * Plugin whose config and QuestionId this listener reads, and whose QuestionId it clears on a
	 * correct answer.
	 */
	TrickyTrivia main;
	
	public ChatListener(TrickyTrivia plugin) {
		main = plugin;
	}
	
	/**
	 * Chat events arrive off the main thread, and synchronized serializes them on this single
	 * registered listener. Once one correct answer clears QuestionId, the next waiting call
	 * returns at the null check.
	 */
	@EventHandler
	public synchronized void onPlayerChat(AsyncPlayerChatEvent e) {
		
		// Case-insensitive: "&" plus one character in the range 0 to F becomes "§" plus that
		// character, turning config colour codes into Minecraft ones. For example, "&4" becomes
		// "§4".
		Pattern COLOR = Pattern.compile("(?i)&([0-F])");
		OfflinePlayer p = e.getPlayer();
		
		// no question is open right now
		if (main.QuestionId == null) {
			return;
		}
		
		// A missing IgnoreCase key reads as false, which selects the exact-match branch.
		if (main.getConfig().getBoolean("Trivias." + main.QuestionId + ".IgnoreCase")) {
			if (main.getConfig().getString("Trivias." + main.QuestionId + ".Answer").equalsIgnoreCase(e.getMessage())) {
				main.getServer().broadcastMessage(COLOR.matcher("&4[Trivia] " + ChatColor.RESET + 
						main.getConfig().getString("ChatColor") + e.getPlayer().getDisplayName() + 
						" got the trivia correct! The answer is " +
						main.getConfig().getString("Trivias." + main.QuestionId + ".Answer") + "!").replaceAll("§$1"));
				
				// do stuff here to prevent more answers
				main.QuestionId = null;
				
				// economy is null when no Vault provider was found, so r stays null and the player
				// gets the error message.
				EconomyResponse r = main.economy == null ? null : main.economy.depositPlayer(p.getName(), main.getConfig().getInt("Reward"));
		        if(r != null && r.transactionSuccess()) {
		            e.getPlayer().sendMessage(ChatColor.GREEN + "You were given $" + main.getConfig().getInt("Reward") + " for getting the trivia correct.");
		        } else {
		            e.getPlayer().sendMessage(ChatColor.RED + "There was an error giving you your money for getting the trivia correct.");
		        }
				
				// Cancelling keeps the answer itself from showing in chat after the broadcast.
				e.setCancelled(true);
			}
		} else {
			// Case-sensitive: with answer "Paris", the message "paris" does not match.
			if (main.getConfig().getString("Trivias." + main.QuestionId + ".Answer").equals(e.getMessage())) {
				main.getServer().broadcastMessage(COLOR.matcher("&4[Trivia] " + ChatColor.RESET + 
						main.getConfig().getString("ChatColor") + e.getPlayer().getDisplayName() + 
						" got the trivia correct! The answer is " +
						main.getConfig().getString("Trivias." + main.QuestionId + ".Answer") + "!").replaceAll("§$1"));
				
				// do stuff here to prevent more answers
				main.QuestionId = null;
				
				EconomyResponse r = main.economy == null ? null : main.economy.depositPlayer(p.getName(), main.getConfig().getInt("Reward"));
		        if(r != null && r.transactionSuccess()) {
		            e.getPlayer().sendMessage(ChatColor.GREEN + "You were given $" + main.getConfig().getInt("Reward") + " for getting the trivia correct.");
		        } else {
		            e.getPlayer().sendMessage(ChatColor.RED + "There was an error giving you your money for getting the trivia correct.");
		        }
				
				e.setCancelled(true);
			}
		}
	}

}
