// Stand-in for the Bukkit API: a command and the usage shown when its executor returns false.
package org.bukkit.command;

public class Command {
    private String usage;

    public Command(String usage) { this.usage = usage; }
    public String getUsage() { return usage; }
    public void setUsage(String usage) { this.usage = usage; }
}
