// Stand-in for Statz: the statistics it counts.
package me.staartvin.statz.datamanager;

public enum PlayerStat {
    TIME_PLAYED
}
