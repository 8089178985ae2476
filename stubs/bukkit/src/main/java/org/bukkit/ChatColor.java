// Stand-in for the Bukkit API: the chat colours the plug-in uses, each printing as § and its code.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'), DARK_RED('4'), GRAY('7'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++)
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        return new String(chars);
    }
}
