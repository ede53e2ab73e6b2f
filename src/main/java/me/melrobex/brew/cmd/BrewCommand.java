/*
 * Handles /brew. With no arguments it points the sender to help. With one argument it runs help,
 * current (an admin list of players who have a brew), reload (admin) or status (the sender's own
 * brew progress). Any other argument, or more than one argument, returns true without a reply, so
 * Bukkit never prints the usage text. Brew state comes from Brew's static lookups, and the plugin
 * instance is used only for its config.
 */
package me.melrobex.brew.cmd;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.melrobex.brew.Brewery;
import me.melrobex.brew.util.Brew;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BrewCommand implements CommandExecutor {

    private Brewery main;
    /**
     * Ends in gray, so text appended without its own colour shows gray.
     */
    private String prefix = ChatColor.DARK_GRAY + "[" + ChatColor.DARK_PURPLE + "Brewery" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + "\u00bb " + ChatColor.GRAY;

    public BrewCommand(Brewery main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
        // Any sender that is not a Player, such as the console or a command block, counts as
        // console.
        boolean console = !(sender instanceof Player);
        Player player = console ? null : (Player) sender;

        if (args.length == 0) {
            sender.sendMessage(prefix + ChatColor.GRAY + "Invalid Syntax. " + ChatColor.WHITE + "/brew help");
            return true;
        }
        if (args.length == 1) {
            // After printing help, execution goes on through the other checks, which cannot match
            // "help", and ends at the final return.
            if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Brew Help:");
                sender.sendMessage(" " + ChatColor.DARK_GRAY + "\u2022 " + ChatColor.LIGHT_PURPLE + "/brew help");
                sender.sendMessage(" " + ChatColor.DARK_GRAY + "\u2022 " + ChatColor.LIGHT_PURPLE + "/brew status");
                if (sender.hasPermission("brew.admin"))
                sender.sendMessage(" " + ChatColor.DARK_GRAY + "\u2022 " + ChatColor.LIGHT_PURPLE + "/brew reload");
            }
            if (args[0].equalsIgnoreCase("current")) {
                if (!sender.hasPermission("brew.admin")) {
                    sender.sendMessage(prefix + ChatColor.RED + "You do not have permission to use this argument.");
                    return true;
                }
                for (Map.Entry<UUID, Brew> brew : Brew.getCurrentBrews().entrySet()) {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(brew.getKey());
                    String banned = op.isBanned() ? ChatColor.WHITE + "(" + ChatColor.RED + "Banned" + ChatColor.WHITE + ")" : "";
                    // Names show dark green when the player is online and dark red when offline;
                    // banned players also get a red tag.
                    sender.sendMessage((op.isOnline() ? ChatColor.DARK_GREEN : ChatColor.DARK_RED) + op.getName() + " " + banned);
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("brew.admin")) {
                    sender.sendMessage(prefix + ChatColor.RED + "You do not have permission to use this argument.");
                    return true;
                }
                // Only the config object is re-read. The merchant name, preset flag, brew time and
                // potions keep the values read at enable.
                main.reloadConfig();
                // Brews restored on enable are in memory already; drop their saved copies again, as
                // onEnable did, so onDisable does not write them back.
                for (String s : main.getConfig().getConfigurationSection("saved").getKeys(false)) {
                    if (!s.equalsIgnoreCase("filler")) main.getConfig().set("saved." + s, null);
                }
                sender.sendMessage(prefix + ChatColor.GREEN + "Successfully reloaded config.");
                return true;
            }
            if (args[0].equalsIgnoreCase("status")) {
                if (console) {
                    sender.sendMessage("Console is not allowed to send this command.");
                    return true;
                }
                // Brews are keyed by player UUID, the same key the saved section uses.
                Brew brew = Brew.getBrew(player.getUniqueId());
                if (brew == null) {
                    player.sendMessage(prefix + ChatColor.RED + "You currently do not have a brew.");
                    return true;
                }
                player.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Status:");
                // Time left in whole seconds; none left means the brew is done
                boolean timeLeft = brew.getTime()/1000 > 0;
                // timeLeft holds while at least 1000 ms remain, so 999 ms left already shows
                // Complete.
                if (!timeLeft) {
                    player.sendMessage(" " + ChatColor.LIGHT_PURPLE + "Complete" + ChatColor.WHITE + "!");
                    player.sendMessage(" " + ChatColor.WHITE + "* " + ChatColor.GRAY + "Find a potion brewer to collect your potions.");
                    return true;
                }
                player.sendMessage(" " + ChatColor.LIGHT_PURPLE + "Est. Time: " + ChatColor.WHITE + brew.estimatedTime());
                // Shows brewed count against the brew's total amount, e.g. 2/5.
                player.sendMessage(" " + ChatColor.LIGHT_PURPLE + "Complete: " + ChatColor.WHITE + brew.getFinished() + ChatColor.GRAY + "/" + ChatColor.WHITE + brew.getAmount());
                StringBuilder converter = new StringBuilder();
                List<String> list = brew.getPrintmadePotionList();
                for (String s : list) {
                    // Joins the lines with newlines, leaving none after a line whose text matches
                    // the last entry, ignoring case; ["A","B"] gives "A\nB".
                    if (s.equalsIgnoreCase(list.get(list.size() - 1))) converter.append(s);
                    else converter.append(s + "\n");
                }
                player.sendMessage(converter.toString());
                return true;
            }
        }

        // Unmatched input still returns true, so Bukkit shows no usage text.
        return true;
    }
}
