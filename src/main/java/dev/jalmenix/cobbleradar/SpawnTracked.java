package dev.jalmenix.cobbleradar;

/** Lets a spawned entity be announced only once; returns whether it is new. */
public interface SpawnTracked { boolean cobbleradar$markNew(); }
