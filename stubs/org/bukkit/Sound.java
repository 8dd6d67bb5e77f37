// Stand-in for the Paper server API, not the real one.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_FIREWORK_ROCKET_LAUNCH, ENTITY_FIREWORK_ROCKET_BLAST, ENTITY_FIREWORK_ROCKET_TWINKLE
}
