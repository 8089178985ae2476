/*
 * Wraps one YAML file in the plugin's data folder, or in a named subfolder of it, behind simple
 * get and set calls. Construction picks how the data is loaded. Without a default, the file is
 * created empty and loaded. With a default, an existing file on disk is loaded; otherwise the
 * bundled resource of the same name is read, and the constructor's save writes it out as the
 * file's first contents. Setters change only memory until save() writes the whole configuration
 * back, and reload() discards unsaved edits by rereading the same way. Numeric and boolean getters
 * turn missing paths into zero or false.
 */
package com.gmail.zaxarner

import com.gmail.zaxarner.referralz.pluginInstance
import com.gmail.zaxarner.referralz.toolbox.consoleLog
import java.io.File
import java.io.IOException
import java.util.logging.Level
import org.bukkit.ChatColor
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.Plugin

// Made to edit data files easier while giving you the ability to save defaults
class DataFile(fileName: String, folderName: String? = null,
               private val hasDefault: Boolean = false, private val plugin: Plugin = pluginInstance) {
    /**
     * Appending the extension only when it is absent means "config" and "config.yml" name the same
     * file.
     */
    private val fileName: String = if (!fileName.endsWith(".yml")) "$fileName.yml" else fileName
    private val folder: File = if (folderName != null) File(plugin.dataFolder.toString() + File.separator + folderName)
                               else File(plugin.dataFolder.toString())
    private var config: FileConfiguration
    /**
     * Lateinit because each init branch assigns it inside a helper; save() writes to it, so one of
     * those helpers must run before any save.
     */
    private lateinit var configFile: File

    init {
        if (!hasDefault) {
            this.configFile = createFile()
            this.config = createFileConfiguration()
            save()
        }
        else {
            this.config = createFileConfigurationFromDefaults()
            // This save is what copies the bundled defaults onto disk the first time, since the
            // defaults helper leaves the new file empty.
            save()
        }
    }

    // Creates the folder and file that will be used to store the data
    private fun createFile(): File {
        if (!folder.exists())
            if (folder.mkdir()) plugin.logger.log(Level.INFO, "Folder '" + folder.name + "' created.")
            else plugin.logger.log(Level.WARNING, "Unable to create folder " + folder.name + ".")

        val conFile = File(folder, fileName)

        if (!conFile.exists()) {
            try { conFile.createNewFile() }
            catch (e: IOException) { consoleLog("Could not create DataFile: $folder/$fileName") }
        }

        return conFile
    }

    // Creates a configuration file from the created file
    private fun createFileConfiguration(): FileConfiguration {
        return YamlConfiguration.loadConfiguration(configFile)
    }

    // Creates the configuration with any defaults set by the developer
    private fun createFileConfigurationFromDefaults(): FileConfiguration {
        // The existence check looks in the plugin data folder itself rather than in folder.
        if(File(plugin.dataFolder, fileName).exists()){
            this.configFile = createFile()
            return YamlConfiguration.loadConfiguration(configFile)
        }

        val resource = plugin.getResource(fileName)
        // The resource stream is read before createFile runs, so a missing file on disk is created
        // empty and only filled by the caller's save.
        val conf = YamlConfiguration.loadConfiguration(resource.reader())
        this.configFile = createFile()
        return conf
    }

    /**
     * Save the configuration
     */
    fun save() {
        try { config.save(configFile) }
        catch (ex: IOException) { consoleLog("Could not save DataFile: $fileName : $ex") }
    }

    /**
     * Used to reload the file to get the most recent edits
     */
    fun reload() {
        // Both branches reassign configFile, so a file deleted since construction is recreated
        // before it is read or saved again.
        if (hasDefault) {
            this.configFile = createFile()
            this.config = createFileConfigurationFromDefaults()
        }
        else {
            this.configFile = createFile()
            this.config = createFileConfiguration()
        }

        consoleLog("$fileName has been reloaded.")
    }

    fun set(path: String, o: Any){
        config[path] = o
    }

    fun createConfigurationSection(path: String): ConfigurationSection {
        // An existing value is returned as a section instead of being replaced by an empty one, so
        // children already set under the path survive.
        if (config[path] != null){
            return config.getConfigurationSection(path)
        }
        config.createSection(path)
        return config.getConfigurationSection(path)
    }

    fun setIfNull(path: String, o: Any) {
        if (config[path] == null) config[path] = o
    }

    fun get(path: String): Any? {
        return config[path]
    }

    fun getConfigSection(path: String): ConfigurationSection? = config.getConfigurationSection(path)

    // Returned Strings have color codes
    fun getString(path: String): String? = ChatColor.translateAlternateColorCodes('&', config.getString(path) ?: "")

    fun getStringList(path: String): List<String> = config.getStringList(path) ?: emptyList<String>()

    /**
     * A missing path yields an explicit zero, e.g. getDouble("time-played") is 0.0 for a player
     * whose leave was never recorded.
     */
    fun getDouble(path: String) = if (config[path] != null) config.getDouble(path) else 0.0

    fun getInt(path: String) = if (config[path] != null) config.getInt(path) else 0

    fun getLong(path: String) = if (config[path] != null) config.getLong(path) else 0L

    fun getBoolean(path: String): Boolean {
        return if (config[path] != null) config.getBoolean(path)
               else false
    }
}
