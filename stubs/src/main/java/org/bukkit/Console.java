// Stand-in for the Bukkit server, written for Hats: its console, that starts the server with a plug-in's jar and runs one line a step.
package org.bukkit;

import java.io.File;
import java.util.Scanner;

import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class Console {

	static final String HELP = "join NAME\nquit NAME\nop NAME\nNAME /hats ARGS...\nmove NAME X Y Z YAW\nspawn X Y Z\nkill N NAME\ntick N\nentities\nreload\nstop";

	// java -jar server.jar PLUGIN.jar [1.14]
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]);
		Server server = args.length > 1 && args[1].equals("1.14") ? new CraftServer(new File(".")) : new Server(new File("."));
		World world = server.world;
		server.load(jar);
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop");) {
			String[] w = line.split(" +");
			try {
				if (w.length > 1 && w[1].startsWith("/")) server.dispatch(Bukkit.getPlayer(w[0]), line.substring(w[0].length()).trim());
				else if (w[0].equals("join")) server.join(w[1]);
				else if (w[0].equals("quit")) server.quit(Bukkit.getPlayer(w[1]));
				else if (w[0].equals("op")) Bukkit.getPlayer(w[1]).setOp(true);
				else if (w[0].equals("move")) Bukkit.getPlayer(w[1]).teleport(new Location(world, d(w[2]), d(w[3]), d(w[4]), (float) d(w[5]), 0));
				else if (w[0].equals("spawn")) world.spawn(new Location(world, d(w[1]), d(w[2]), d(w[3]), 0, 0), Creature.class);
				else if (w[0].equals("kill")) ((LivingEntity) world.getEntities().get(Integer.parseInt(w[1]) - 1)).kill(Bukkit.getPlayer(w[2]));
				else if (w[0].equals("tick")) for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
				else if (w[0].equals("entities")) {
					int n = 0;
					for (Entity e : world.getEntities()) {
						System.out.println(++n + " " + e.getClass().getSimpleName() + " " + e.getLocation() + (e instanceof ArmorStand ? " " + ((ArmorStand) e).getHelmet().getType() : ""));
					}
				} else if (w[0].equals("reload")) {
					server.disable();
					server.load(jar);
				} else System.out.println(HELP);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.disable();
	}

	static double d(String s) { return Double.parseDouble(s); }
}
