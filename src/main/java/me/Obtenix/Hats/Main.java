/*
 * Adds decorative hats to players and to some spawning creatures. Each hat is a list of invisible
 * marker armor stands, and each stand wears an item as its helmet and is placed relative to the
 * wearer's eyes. Hat definitions come from the config's "Hats" section into Hats, while each
 * player's collection and equipped hat are kept by UUID in PlayerHats and PlayerEquipedHat. On
 * enable, defaults are written if missing, then hats, online players and saved collections load in
 * that order. A creature may spawn wearing a random hat that its killer then collects, and every
 * stand re-positions itself every 2 ticks until its wearer leaves, dies or changes hat.
 */
package me.Obtenix.Hats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{

	/**
	 * Hat name mapped to its part strings, each "item;right;up;forward" as split in
	 * InitializeEntityHat.
	 */
	HashMap<String, ArrayList<String>> Hats = new HashMap<>();
	/**
	 * Collected hat names per player UUID. onJoin and VerifyPlayers create an entry before the
	 * command handlers call get on it.
	 */
	HashMap<UUID, ArrayList<String>> PlayerHats = new HashMap<>();
	/**
	 * Equipped hat name per player, with an empty string meaning none. ActualizeEntityHat checks
	 * this on every tick to decide whether a player's part stays.
	 */
	HashMap<UUID, String> PlayerEquipedHat = new HashMap<>();
	/**
	 * Creatures wearing a hat, mapped to that hat's name. It is read on death to award the hat and
	 * on disable to remove the creatures.
	 */
	HashMap<Entity, String> EntitiesWithHats = new HashMap<>();

	/**
	 * True when the server implementation's package name contains 1_14 or 1_13. It selects
	 * material-name item specs over numeric ids in LoadBaseConfig and InitializeEntityHat.
	 */
	boolean newv = Bukkit.getServer().getClass().getPackage().getName().contains("1_14") || Bukkit.getServer().getClass().getPackage().getName().contains("1_13");

	/**
	 * Turns '&'-prefixed codes into chat color codes, e.g. "&6Miner" becomes gold "Miner".
	 */
	public String c(String msg) { // Bukkit color reader
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

	public void onEnable() {

		if(newv) Bukkit.getConsoleSender().sendMessage("[Hats] Detected 1.14 api, adapting.");
		else Bukkit.getConsoleSender().sendMessage("[Hats] Detected 1.12 api, adapting.");

		// Without this registration, none of the @EventHandler methods below would receive events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// DebugMsg serves as the marker that defaults were written. A config lacking that key gets
		// every default hat written into it.
		if (!getConfig().isSet("DebugMsg")) { // Load base config if there isn't
			Bukkit.getConsoleSender().sendMessage(c("&2[Hat] &aBaseConfig not loaded, starting now."));
			LoadBaseConfig();
		}

		// LoadPlayersHats keeps only names already present in Hats, so hats must be loaded first.
		LoadHats(); 		// Load hats from config
		VerifyPlayers(); 	// Verifies each players in the server who enabled the plugin and associates them empty variables
		LoadPlayersHats();	// Retrieve and load players hat collections
	}


	public void onDisable() {
		SavePlayersHats(); // Save players hat collections
		ClearArmorStands(); // Removes all hats armor stands
	}

	/**
	 * Reads "PlayerHats" entries shaped "uuid:hat;hat;". For "uuid:Miner;Jewel;", the hat part
	 * splits into Miner and Jewel (the trailing empty piece is dropped by split), and each is kept
	 * only if registered. "uuid:" splits to one piece, so that player gets no entry here.
	 * reloadConfig re-reads the file first, discarding any unsaved in-memory config changes.
	 */
	public void LoadPlayersHats() {
		reloadConfig();
		List<String> s = getConfig().getStringList("PlayerHats");
		for (String str : s) {
			ArrayList<String> playerHats = new ArrayList<>();
			String[] words = str.split(":");
			UUID u = UUID.fromString(words[0]);
			if (words.length != 1) {
				String hats = words[1];
				for (String ss : hats.split(";")) {
					if (Hats.containsKey(ss)) {
						playerHats.add(ss);
					}
				}
				if (getConfig().getBoolean("DebugMsg") ) {
					if (hats.length() > 1 ) Bukkit.getConsoleSender().sendMessage(c("&2[Hats] &aLoaded hats &6" + hats + " &a for player &2" + u.toString() + "&a."));
					else Bukkit.getConsoleSender().sendMessage(c("&2[Hats] &aDidn't load any hat for &2" + u.toString() + "&a."));

				}
				// Replaces any empty list VerifyPlayers created earlier for an online player.
				PlayerHats.put(u, playerHats);
			}
		}

	}

	/**
	 * Rebuilds the saved list from scratch, so only UUIDs currently in PlayerHats are written.
	 * Each hat name gets a trailing ";", e.g. "uuid:Miner;Jewel;", and an empty collection saves
	 * as "uuid:".
	 */
	public void SavePlayersHats() {
		reloadConfig();
		FileConfiguration config = getConfig();
		List<String> str = config.getStringList("PlayerHats");
		str.clear();
		for (UUID u : PlayerHats.keySet()) {
			String hats = "";
			for (String s : PlayerHats.get(u)) {
				hats += s + ";";
			}
			if (config.getBoolean("DebugMsg")) {
				if (hats.length() > 1 ) Bukkit.getConsoleSender().sendMessage(c("&2[Hats] &aSaved hats &6" + hats + " &a for player &2" + u.toString() + "&a."));
				else Bukkit.getConsoleSender().sendMessage(c("&2[Hats] &aDidn't save any hat for player &2" + u.toString() + "&a."));
			}
			str.add(u.toString() + ":" + hats);
		}
		getConfig().set("PlayerHats", str);
		saveConfig();
	}

	/**
	 * Writes default settings and hats. Each part is "item;right;up;forward", with offsets in
	 * blocks as used by TeleportASTo.
	 */
	public void LoadBaseConfig() {
		ArrayList<String> armorstands = new ArrayList<>();
		FileConfiguration config = getConfig();

		if(newv){ // 1.14

			config.set("DebugMsg", false);
			config.set("SpawningRate", 5);
			config.set("HatsOnEntities", true);

			armorstands.add("DRAGON_HEAD;0.0;0.0;0.0");
			// The list is copied before being stored because the same list is cleared and refilled
			// for the next hat.
			config.set("Hats.Dragonhead.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("TNT;0.0;0.0;0.0");
			armorstands.add("FLINT_AND_STEEL;0.0;0.5;0.2");
			config.set("Hats.Danger.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("JUKEBOX;0.0;0.0;0.0");
			armorstands.add("MUSIC_DISC_CAT;0.1;0.4;0.0");
			armorstands.add("MUSIC_DISC_BLOCKS;-0.1;0.4;0.4");
			armorstands.add("MUSIC_DISC_WAIT;0.0;0.6;0.2");
			config.set("Hats.Musical.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("IRON_SWORD;0.3;-0.3;0.2");
			config.set("Hats.Painful.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("COAL_ORE;0.0;0.0;0.0");
			armorstands.add("WOODEN_PICKAXE;0.3;0.3;0.2");
			config.set("Hats.PoorMiner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("IRON_ORE;0.0;0.0;0.0");
			armorstands.add("IRON_PICKAXE;0.3;0.3;0.2");
			config.set("Hats.Miner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("DIAMOND_ORE;0.0;0.0;0.0");
			armorstands.add("DIAMOND_PICKAXE;0.3;0.3;0.2");
			config.set("Hats.RichMiner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("FISHING_ROD;0.3;-0.3;0.2");
			config.set("Hats.FishOn.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("OAK_LOG;0.0;0.0;0.2");
			armorstands.add("OAK_LOG;0.0;0.3;0.2");
			armorstands.add("OAK_LOG;0.0;0.6;0.2");
			armorstands.add("OAK_LEAVES;-0.3;0.9;0.2");
			armorstands.add("OAK_LEAVES;0.3;0.9;0.2");
			armorstands.add("OAK_LEAVES;0.0;0.9;-0.1");
			armorstands.add("OAK_LEAVES;0.0;0.9;0.5");
			armorstands.add("OAK_LEAVES;0.0;1.2;0.2");
			config.set("Hats.GiantTree.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("GLASS;0.0;0.2;0.0");
			armorstands.add("DIAMOND;0.0;0.2;0.2");
			config.set("Hats.Jewel.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("ENDER_EYE;-0.3;0.1;0.0");
			armorstands.add("ENDER_EYE;0.3;0.1;0.0");
			armorstands.add("ENDER_EYE;0.0;0.1;0.3");
			armorstands.add("ENDER_EYE;0.0;0.1;-0.3");
			config.set("Hats.SauronEyes.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("WHITE_BANNER;0.0;0.2;0.2");
			armorstands.add("BLUE_BANNER;0.5;0.2;0.2");
			armorstands.add("RED_BANNER;-0.5;0.2;0.2");
			config.set("Hats.FrenchFlag.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("CHEST;0.0;0.0;0.1");
			armorstands.add("CHEST;0.0;0.3;0.1");
			armorstands.add("CHEST;0.0;0.6;0.1");
			armorstands.add("CHEST;0.3;0.0;0.1");
			armorstands.add("CHEST;0.3;0.3;0.1");
			armorstands.add("CHEST;0.3;0.6;0.1");
			armorstands.add("CHEST;-0.3;0.0;0.1");
			armorstands.add("CHEST;-0.3;0.3;0.1");
			armorstands.add("CHEST;-0.3;0.6;0.1");
			config.set("Hats.MobileBank.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("ENCHANTING_TABLE;0.0;0.0;0.1");
			armorstands.add("REDSTONE;-0.3;0.2;0.3");
			armorstands.add("REDSTONE;0.3;0.2;0.3");
			armorstands.add("REDSTONE;0.0;0.2;0.6");
			armorstands.add("REDSTONE;0.0;0.2;-0.0");
			config.set("Hats.Ritual.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();
			
		}else{ // 1.12

			config.set("DebugMsg", false);
			config.set("SpawningRate", 5);
			config.set("HatsOnEntities", true);

			armorstands.add("397:5;0.0;0.4;0.0");
			config.set("Hats.Dragonhead.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("46;0.0;0.0;0.0");
			armorstands.add("259;0.0;0.5;0.2");
			config.set("Hats.Danger.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("84;0.0;0.0;0.0");
			armorstands.add("2256;0.1;0.4;0.0");
			armorstands.add("2258;-0.3;0.4;0.2");
			armorstands.add("2257;0.0;0.6;0.1");
			config.set("Hats.Musical.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("267;0.3;-0.3;0.2");
			config.set("Hats.Painful.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("16;0.0;0.0;0.0");
			armorstands.add("270;0.3;0.3;0.2");
			config.set("Hats.PoorMiner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("73;0.0;0.0;0.0");
			armorstands.add("257;0.3;0.3;0.2");
			config.set("Hats.Miner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("56;0.0;0.0;0.0");
			armorstands.add("278;0.3;0.3;0.2");
			config.set("Hats.RichMiner.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("346;0.3;-0.3;0.2");
			config.set("Hats.FishOn.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("17;0.0;0.0;0.2");
			armorstands.add("17;0.0;0.3;0.2");
			armorstands.add("17;0.0;0.6;0.2");
			armorstands.add("18;-0.3;0.9;0.2");
			armorstands.add("18;0.3;0.9;0.2");
			armorstands.add("18;0.0;0.9;-0.1");
			armorstands.add("18;0.0;0.9;0.5");
			armorstands.add("18;0.0;1.2;0.2");
			config.set("Hats.GiantTree.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("20;0.0;0.2;0.0");
			armorstands.add("264;0.0;0.2;0.2");
			config.set("Hats.Jewel.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("381;-0.3;0.1;0.0");
			armorstands.add("381;0.3;0.1;0.0");
			armorstands.add("381;0.0;0.1;0.3");
			armorstands.add("381;0.0;0.1;-0.3");
			config.set("Hats.SauronEyes.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("425:15;0.0;0.2;0.2");
			armorstands.add("425:12;0.5;0.2;0.2");
			armorstands.add("425:1;-0.5;0.2;0.2");
			config.set("Hats.FrenchFlag.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("146;0.0;0.0;0.1");
			armorstands.add("146;0.0;0.3;0.1");
			armorstands.add("146;0.0;0.6;0.1");
			armorstands.add("146;0.3;0.0;0.1");
			armorstands.add("146;0.3;0.3;0.1");
			armorstands.add("146;0.3;0.6;0.1");
			armorstands.add("146;-0.3;0.0;0.1");
			armorstands.add("146;-0.3;0.3;0.1");
			armorstands.add("146;-0.3;0.6;0.1");
			config.set("Hats.MobileBank.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

			armorstands.add("116;0.0;0.0;0.1");
			armorstands.add("331;-0.3;0.2;0.3");
			armorstands.add("331;0.3;0.2;0.3");
			armorstands.add("331;0.0;0.2;0.6");
			armorstands.add("331;0.0;0.2;-0.0");
			config.set("Hats.Ritual.armorstands", new ArrayList<String>(armorstands));
			armorstands.clear();

		}

		saveConfig();
	}

	/**
	 * Gives each online player an empty equipped hat and collection if they have none. Players
	 * already online when the plugin enables get no join event to do this.
	 */
	public void VerifyPlayers() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			UUID u = p.getUniqueId();
			if (PlayerEquipedHat.get(u) == null) {
				PlayerEquipedHat.put(u, "");
			}
			if (PlayerHats.get(u) == null) {
				PlayerHats.put(u, new ArrayList<>());
			}
		}
	}

	/**
	 * getKeys(true) walks nested paths, e.g. "Dragonhead" and "Dragonhead.armorstands". Only
	 * sections are registered, so the list path is skipped, and a deeper section would register
	 * under its dotted path.
	 */
	public void LoadHats() {
		FileConfiguration config = getConfig();
		ConfigurationSection hats = config.getConfigurationSection("Hats");
		Boolean DebugMsg = config.getBoolean("DebugMsg");

		for (String hat : hats.getKeys(true)) {
			if (hats.isConfigurationSection(hat)) {
				ConfigurationSection act = hats.getConfigurationSection(hat);
				ArrayList<String> armorstands = new ArrayList<>();
				for (String as : act.getStringList("armorstands")) {
					armorstands.add(as);
				}
				if (DebugMsg) { Bukkit.getServer().getConsoleSender().sendMessage(c("&2[Hats] &aRegistered hat : &6" + hat)); }
				Hats.put(hat, armorstands);
			}
		}

	}

	/**
	 * Removes every armor stand tagged "Hats" in all worlds, then removes the creatures recorded
	 * as hat wearers.
	 */
	public void ClearArmorStands() {
		for (World w : Bukkit.getWorlds()) {
			for (Entity e : w.getEntities()) {
				if (e instanceof ArmorStand && e.getScoreboardTags().contains("Hats")) {
					e.remove();
				}
			}
		}
		for (Entity e : EntitiesWithHats.keySet()) {
			if (e != null) {
				e.remove();
			}
		}
	}

	/**
	 * Handles only player senders, branching on argument count: 0 shows the sender's collection, 1
	 * runs test, debug or a lookup by player name, 2 equips, and 3 gives or removes. Every path
	 * returns false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			UUID u = p.getUniqueId();

			if (cmd.getName().equals("hats")) {

				// A player lacking Hats.collection gets no reply.
				if (args.length == 0) {
					if (p.hasPermission("Hats.collection")) {
						ArrayList<String> pHats = PlayerHats.get(u);
						if (pHats.size() != 0) {
							p.sendMessage(c("&2[Hats] &aHere is your collection :"));
							// Builds a single line such as " - Miner / Jewel / ".
							String hats = c("&a - ");
							for (String hat : pHats) {
								hats += c("&6" + hat + " / ");
							}
							p.sendMessage(hats);
						} else {
							p.sendMessage(c("&2[Hats] &cYou don't have any hat !"));
						}
					}
				}

				// These checks are not exclusive, so an argument that is both a keyword and an
				// online player's name runs both branches.
				if (args.length == 1) {
					if (args[0].equals("test")) {
						p.sendMessage(p.getLocation().toString());
						p.sendMessage(p.getEyeLocation().toString());
						p.sendMessage(Double.toString(p.getEyeHeight()));
					}
					if (args[0].equals("debug") && p.isOp()) {
						ClearArmorStands();
						p.sendMessage(c("&2[Hats] &aD\ufffdboggage effectu\ufffd."));
					}
					if ( Bukkit.getPlayer(args[0]) != null && p.hasPermission("Hats.collection.others") ) {
						Player v = Bukkit.getPlayer(args[0]);
						UUID vu = v.getUniqueId();
						ArrayList<String> vHats = PlayerHats.get(vu);
						if (vHats.size() != 0) {
							p.sendMessage(c("&2[Hats] &aHere is the collection  of " + v.getName() + " :"));
							String hats = c("&a - ");
							for (String hat : vHats) {
								hats += c("&6" + hat + " / ");
							}
							p.sendMessage(hats);
						} else {
							p.sendMessage(c("&2[Hats] &c" + v.getName() + " doesn't have any hat !"));
						}
					}
				}

				// Equipping spawns new stands for the hat. Stands of a previously equipped hat
				// remove themselves on their next tick, because the equipped name no longer
				// matches theirs.
				if (args.length == 2) {
					if (args[0].equals("equip")) {
						String hat = args[1];
						if (PlayerHats.get(u).contains(hat)) {
							if (PlayerEquipedHat.get(u) != hat) {
								PlayerEquipedHat.put(u, hat);
								InitializeEntityHat(p, hat);
								p.sendMessage(c("&2[Hats] &aYou equiped the hat : &6" + hat));
							}
						} else if (hat.equals("none")) {
							// Only the map is cleared, and the stands remove themselves on their
							// next scheduled tick.
							PlayerEquipedHat.put(u, "");
							p.sendMessage(c("&2[Hats] &aYou unequiped your hat."));
						} else {
							p.sendMessage(c("&2[Hats] &cYou don't have this hat."));
						}
					}
				}

				// Both give and remove need the target to be online, since Bukkit.getPlayer finds
				// only online players. The word "all" applies the action to every hat.
				if (args.length == 3) {
					if (args[0].equals("remove")) {
						if (p.hasPermission("Hats.remove")) {
							Player v = Bukkit.getPlayer(args[1]);
							UUID vu = v != null ? v.getUniqueId() : null;
							String hat = args[2];
							if (v != null && PlayerHats.get(v.getUniqueId()).contains(hat)) {
								takeHatFromPlayer(hat, vu);
								p.sendMessage(c("&2[Hats] &c" + v.getName() + " lost the hat : &6" + hat));
							} else if (v != null && hat.equals("all")) {
								// Iterates over a copy because takeHatFromPlayer removes from the
								// list being walked.
								for (String s : new ArrayList<String>(PlayerHats.get(vu))) { takeHatFromPlayer(s, vu); }
								p.sendMessage(c("&2[Hats] &c" + v.getName() + " lost all his hats."));
							}
						} else {
							p.sendMessage(c("&cYou don't have permission."));
						}
					}

					// A single hat must be registered in Hats. Hats already owned are skipped
					// silently by addHatToPlayer.
					if (args[0].equals("give")) {
						if (p.hasPermission("Hats.give")) {
							Player v = Bukkit.getPlayer(args[1]);
							String hat = args[2];
							if (v != null && Hats.containsKey(hat)) {
								addHatToPlayer(hat, v.getUniqueId());
								p.sendMessage(c("&2[Hats] &a" + v.getName() + " received the hat : &6" + hat));
							} else if (v != null && hat.equals("all")) {
								for (String s : Hats.keySet()) { addHatToPlayer(s, v.getUniqueId()); }
								p.sendMessage(c("&2[Hats] &a" + v.getName() + " received all hats."));
							}
						} else {
							p.sendMessage(c("&cYou don't have permission."));
						}
					}

				}

			}
		}
		return false;
	}

	/**
	 * Besides creating missing entries, this re-spawns the stands of a hat still equipped from
	 * earlier in this session, since the player's stands removed themselves when the player went
	 * offline.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		UUID u = p.getUniqueId();
		if (PlayerEquipedHat.get(u) == null) {
			PlayerEquipedHat.put(u, "");
		}
		if (PlayerHats.get(u) == null) {
			PlayerHats.put(u, new ArrayList<>());
		}
		if (!PlayerEquipedHat.get(u).isEmpty()) {
			InitializeEntityHat(p, PlayerEquipedHat.get(u));
		}
	}



	// Adds the a specific hat to the player's collection
	public void addHatToPlayer(String hat, UUID u) {
		ArrayList<String> pHats = PlayerHats.get(u);
		Player p = Bukkit.getPlayer(u);
		if (!pHats.contains(hat)) {
			pHats.add(hat);
			p.sendMessage(c("&2[Hats] &aYou received the hat : &6" + hat));
		}
		PlayerHats.put(u, pHats);
	}

	// Removes a specific hat from the player's collection
	public void takeHatFromPlayer(String hat, UUID u) {
		ArrayList<String> pHats = PlayerHats.get(u);
		Player p = Bukkit.getPlayer(u);
		if (PlayerEquipedHat.get(u).equals(hat)) {
			PlayerEquipedHat.put(u, "");
		}
		pHats.remove(hat);
		p.sendMessage(c("&2[Hats] &cYou lost the hat : &6" + hat));
		PlayerHats.put(u, pHats);
	}

	// Display a hat on a specified entity ( rotates and teleports )
	public void InitializeEntityHat(Entity e, String hat) {
		ArrayList<String> parts = Hats.get(hat);
		for (String s : parts) {
			Location loc = e.getLocation();
			String[] ss = s.split(";");
			ArmorStand as = loc.getWorld().spawn(loc, ArmorStand.class);
			as.setBasePlate(false);
			as.setArms(false);
			as.setVisible(false);
			as.setInvulnerable(true);
			as.setCanPickupItems(false);
			as.setGravity(false);
			as.setSmall(true);
			// Marker stands have no hitbox, so the parts neither block nor get hit.
			as.setMarker(true);
			as.addScoreboardTag("Hats");
			ItemStack item = null;
			if(newv) item = new ItemStack(Material.getMaterial(ss[0]));
			else{
				if(ss[0].contains(":")){
					item = new ItemStack(Material.getMaterial(Integer.parseInt(ss[0].split(":")[0])));
					item.setDurability(Short.parseShort(ss[0].split(":")[1]));
				}else item = new ItemStack(Material.getMaterial(Integer.parseInt(ss[0].split(":")[0])));
			}

			// TeleportASTo reads this helmet's type, so it must be set before the follow loop
			// starts.
			as.setHelmet(item);
			Double dg = Double.parseDouble(ss[1]);
			Double hb = Double.parseDouble(ss[2]);
			Double dd = Double.parseDouble(ss[3]);
			ActualizeEntityHat(e, as, hat, dg, hb, dd);
		}
	}

	// Teleports an armor stand to the location of the entity following its direction
	public void TeleportASTo(Location loc, ArmorStand as, Double droite, Double haut, Double devant) {
		loc.setPitch(0f);
		if(as.getHelmet().getType().isBlock()){ // pour les blocs
			loc.add(0.0, -0.4, 0.0);
		}else loc.add(0.0, -0.8, 0.0); // pour les armes

		// With pitch 0, getDirection is a horizontal unit vector, so this moves the stand devant
		// blocks straight ahead.
		loc.add(loc.getDirection().normalize().multiply(devant));
		loc = loc.add(0.0, haut, 0.0);

		// Sideways shift from yaw: at yaw 0 with droite 0.3, X drops by 0.3 and Z is unchanged.
		// Over the same tick, X decreases while the wearer faces +Z.
		float newZ = (float) (loc.getZ() + (-droite) * Math.sin(Math.toRadians(loc.getYaw())));
		float newX = (float) (loc.getX() + (-droite) * Math.cos(Math.toRadians(loc.getYaw())));

		loc.setX(newX);
		loc.setZ(newZ);
		// The stand's pitch ends as -180, because it was zeroed above.
		loc.setPitch(loc.getPitch() - 180f);

		as.teleport(loc);
	}

	// Keeps the armor stand of a hat following its entity every 2 ticks ( reloop itself )
	public void ActualizeEntityHat(Entity e, ArmorStand as, String hat, Double droite, Double haut, Double devant) {

		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			public void run() {

				if (e != null) {
					if (e instanceof Player) {
						Player p = (Player) e;

						if (p.isOnline() && PlayerEquipedHat.get(p.getUniqueId()) == hat) {
							Location loc = p.getEyeLocation();
							TeleportASTo(loc, as, droite, haut, devant);
							ActualizeEntityHat(e, as, hat, droite, haut, devant);
						} else {
							as.remove();
						}

					} else {
						if (e.isValid()) {
							// A dead creature is removed from EntitiesWithHats here as well as in
							// onEntityDeath.
							LivingEntity ent = (LivingEntity) e;
							Location loc = ent.getEyeLocation();
							TeleportASTo(loc, as, droite, haut, devant);
							ActualizeEntityHat(e, as, hat, droite, haut, devant);
						} else {
							as.remove();
							EntitiesWithHats.remove(e);
						}

					}
				} else {
					as.remove();
				}

			}

		}, 2L);

	}


	/**
	 * nextInt(SpawningRate) == 1 gives a 1 in SpawningRate chance; with the default 5, values 0 to
	 * 4 are drawn, so 1 in 5 creatures gets a hat. A rate of 1 never matches, and 0, a negative
	 * rate or an empty Hats makes nextInt throw IllegalArgumentException.
	 */
	@EventHandler
	public void onEntitySpawn(EntitySpawnEvent e) {

		Entity ent = e.getEntity();
		if (ent instanceof Creature) {
			Boolean HatsOnEntities = getConfig().getBoolean("HatsOnEntities");
			if (HatsOnEntities) {
				Random r = new Random();
				Integer SpawningRate = getConfig().getInt("SpawningRate");
				if (r.nextInt(SpawningRate) == 1) {

					// The keys are copied into a list so that one can be picked by random index.
					ArrayList<String> hats = new ArrayList<>();
					for (String hat : Hats.keySet()) {
						hats.add(hat);
					}

					String rHat = hats.get(r.nextInt(hats.size()));

					EntitiesWithHats.put(ent, rHat);
					InitializeEntityHat(ent, rHat);
				}
			}
		}
	}

	/**
	 * When a hatted creature dies, its record is dropped and its killer, if a player killed it,
	 * collects the hat. The stands remove themselves once the creature is no longer valid.
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent e) {

		LivingEntity entity = e.getEntity();
		if (entity instanceof LivingEntity) {

			Player p = e.getEntity().getKiller();

			if (entity != null && EntitiesWithHats.containsKey(entity)) {

				String hat = EntitiesWithHats.get(entity);
				EntitiesWithHats.remove(entity);

				if (p != null) {
					addHatToPlayer(hat, p.getUniqueId());
				}

			}

		}

	}



}
