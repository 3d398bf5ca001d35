/*
 * Acts as the mod's startup point: onInitialize, from Fabric's ModInitializer, loads
 * configuration, then registers attachments, packets, receivers, gameplay, quest and celestial
 * hooks and commands in a fixed order, and ends with a log line. MOD_ID and id() give other
 * classes one shared namespace for identifiers such as advancement ids.
 */
package dev.fentenia;

import dev.fentenia.celestial.CelestialPlane;
import dev.fentenia.command.FenteNiaCommands;
import dev.fentenia.config.ConfigManager;
import dev.fentenia.data.FenteNiaAttachments;
import dev.fentenia.gameplay.BlockBreakingHandler;
import dev.fentenia.gameplay.PlayerSkillEvents;
import dev.fentenia.network.ServerNetworking;
import dev.fentenia.network.FenteNiaPackets;
import dev.fentenia.progress.ProgressAttachments;
import dev.fentenia.quest.QuestEvents;
import dev.fentenia.quest.QuestValidation;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. Attachments, networking, gameplay hooks, and commands are
 * all wired from {@link #onInitialize()}.
 */
public final class FenteNia implements ModInitializer {

    /**
     * Namespace for every identifier built by id(), so changing it renames all of them at once.
     */
    public static final String MOD_ID = "fentenia";
    public static final Logger LOGGER = LoggerFactory.getLogger("FenteNia");

    /**
     * Builds an identifier under MOD_ID, so id("root") names the advancement fentenia:root that
     * award looks up.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Runs before any registration below, with the shared logger passed in for its messages.
        ConfigManager.load(LOGGER);
        FenteNiaAttachments.initialize();
        ProgressAttachments.initialize();
        // Packet types are registered before the receivers that handle them on the next line.
        FenteNiaPackets.register();
        ServerNetworking.registerReceivers();
        BlockBreakingHandler.register();
        PlayerSkillEvents.register();
        QuestEvents.register();
        QuestValidation.verify();
        CelestialPlane.register();
        FenteNiaCommands.register();
        // Logged only after every step above has returned without throwing.
        LOGGER.info("FenteNia 3.0.0 - Celestial Ascension initialized");
    }
}
