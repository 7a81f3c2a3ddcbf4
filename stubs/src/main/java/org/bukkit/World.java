// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.event.weather.WeatherChangeEvent;

public class World {
    private final String name;
    private long time;
    private boolean storm;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Time never wraps here; Bukkit's getTime gives the time of day modulo 24000.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    /** Changes the weather only if no listener cancels the WeatherChangeEvent. */
    public void setStorm(boolean storm) {
        WeatherChangeEvent event = new WeatherChangeEvent(this, storm);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            this.storm = storm;
        }
    }
}
