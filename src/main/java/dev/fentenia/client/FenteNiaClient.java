/*
 * Connects the client side of the mod to the server: it registers two key bindings, five payload
 * receivers, join and disconnect hooks, an end-of-tick handler and three HUD elements. Incoming
 * JSON snapshots are decoded with Gson, validated, and stored in volatile static fields, and the
 * open mod screen, if any, is told to refresh. The static send helpers used by screens check
 * canSend first, so nothing is sent unless the server has registered that payload type. Each tick
 * drains the tree and dash key presses and detects a mid-air jump press, applying the double-jump
 * velocity locally before telling the server.
 */
package dev.fentenia.client;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import dev.fentenia.FenteNia;
import dev.fentenia.network.CelestialSnapshot;
import dev.fentenia.network.PlayerStateSnapshot;
import dev.fentenia.network.QuestSnapshot;
import dev.fentenia.network.FenteNiaPackets;
import dev.fentenia.quest.QuestRegistry;
import dev.fentenia.skill.SkillId;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_10185;
import net.minecraft.class_11908;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

/** Client glue: HUD, tree screen, dash/double-jump input, and the network handshake. */
@Environment(EnvType.CLIENT)
public final class FenteNiaClient implements ClientModInitializer {
	/**
	 * One shared Gson instance decodes all three snapshot payloads; Gson instances are
	 * thread-safe, so sharing it is fine.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Both key bindings below are grouped under this single category, built from the mod's
	 * "general" id.
	 */
	private static final class_304.class_11900 CATEGORY =
			class_304.class_11900.method_74698(FenteNia.id("general"));

	private static class_304 openTreeKey;
	private static class_304 dashKey;

	/**
	 * Holds null until a well-formed player snapshot arrives after joining, and is reset to null
	 * on join and disconnect; readers copy it to a local before testing for null.
	 */
	private static volatile ClientSkillState state;

	/**
	 * Jump state from the previous tick, so a double jump fires only on the press edge and not
	 * while the key is held.
	 */
	private static boolean jumpWasDown;
	/**
	 * Ticks since the player was last grounded, capped at 1000 so the counter cannot grow without
	 * bound during a long fall.
	 */
	private static int airborneTicks;
	/**
	 * Set when a double jump is used and cleared only on a grounded tick, so each stretch of
	 * airtime allows one double jump.
	 */
	private static boolean doubleJumpSpent;

	@Override
	public void onInitializeClient() {
		SkillTrackerClient.initialize();

		// Default keys are K for the tree and R for dash; players can rebind them under the shared
		// category.
		openTreeKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.fentenia.open_tree", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, CATEGORY));
		dashKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.fentenia.dash", class_3675.class_307.field_1668, GLFW.GLFW_KEY_R, CATEGORY));

		// The three sync receivers pass the client so the open screen can be refreshed, while the
		// quest delta handler only updates state and the banner.
		ClientPlayNetworking.registerGlobalReceiver(FenteNiaPackets.PlayerState.TYPE,
				(payload, context) -> acceptSnapshot(payload.json(), context.client()));
		ClientPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestSync.TYPE,
				(payload, context) -> acceptQuestSnapshot(payload.json(), context.client()));
		ClientPlayNetworking.registerGlobalReceiver(FenteNiaPackets.CelestialSync.TYPE,
				(payload, context) -> acceptCelestialSnapshot(payload.json(), context.client()));
		ClientPlayNetworking.registerGlobalReceiver(FenteNiaPackets.QuestDelta.TYPE,
				(payload, context) -> acceptQuestDelta(payload));
		ClientPlayNetworking.registerGlobalReceiver(FenteNiaPackets.OpenCelestialPlane.TYPE,
				(payload, context) -> openCelestialPlane(payload, context.client()));

		// Clears all cached state so snapshots from a previous server are never shown, then
		// requests fresh state, which is sent only if this server accepts RequestState.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			state = null;
			questState = null;
			celestialState = null;
			SkillTrackerClient.join(client);
			requestState();
		});
		// Also resets jump edge tracking and sets bannerUntil to zero so a banner from the old
		// session cannot stay on screen.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			state = null;
			questState = null;
			celestialState = null;
			jumpWasDown = false;
			airborneTicks = 0;
			bannerUntil = 0L;
			SkillTrackerClient.disconnect();
		});

		ClientTickEvents.END_CLIENT_TICK.register(FenteNiaClient::onEndTick);

		// The dash cooldown and the quest banner both follow the experience-level element, and the
		// skill tracker is drawn just before chat.
		HudElementRegistry.attachElementAfter(VanillaHudElements.EXPERIENCE_LEVEL,
				FenteNia.id("dash_cooldown"), (graphics, tickCounter) -> renderDashCooldown(graphics));
		HudElementRegistry.attachElementAfter(VanillaHudElements.EXPERIENCE_LEVEL,
				FenteNia.id("quest_banner"), (graphics, tickCounter) -> renderQuestBanner(graphics));
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
				FenteNia.id("skill_tracker"), (graphics, tickCounter) -> SkillTrackerHud.render(graphics));
	}

	static ClientSkillState state() {
		return state;
	}

	static ClientQuestState questState() {
		return questState;
	}

	/**
	 * Like every sender below, this does nothing silently when the server cannot receive the
	 * payload, for example on a server without the mod.
	 */
	static void requestState() {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.RequestState.TYPE)) {
			ClientPlayNetworking.send(FenteNiaPackets.RequestState.INSTANCE);
		}
	}

	static void purchase(SkillId skill) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.PurchaseSkill.TYPE)) {
			ClientPlayNetworking.send(new FenteNiaPackets.PurchaseSkill(skill.serializedName()));
		}
	}

	/**
	 * Exposed on its own so callers can test for server support without sending anything.
	 */
	static boolean canPurchaseAll() {
		return ClientPlayNetworking.canSend(FenteNiaPackets.PurchaseAll.TYPE);
	}

	static void purchaseAll() {
		if (canPurchaseAll()) {
			ClientPlayNetworking.send(FenteNiaPackets.PurchaseAll.INSTANCE);
		}
	}

	static void rebirth() {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.Rebirth.TYPE)) {
			ClientPlayNetworking.send(FenteNiaPackets.Rebirth.INSTANCE);
		}
	}

	static void resetTree() {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.ResetTree.TYPE)) {
			ClientPlayNetworking.send(FenteNiaPackets.ResetTree.INSTANCE);
		}
	}

	static void acceptQuest(String questId) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.QuestAccept.TYPE)) {
			ClientPlayNetworking.send(new FenteNiaPackets.QuestAccept(questId));
		}
	}

	static void abandonQuest(String questId) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.QuestAbandon.TYPE)) {
			ClientPlayNetworking.send(new FenteNiaPackets.QuestAbandon(questId));
		}
	}

	static void claimQuest(String questId) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.QuestClaim.TYPE)) {
			ClientPlayNetworking.send(new FenteNiaPackets.QuestClaim(questId));
		}
	}

	static void rerollQuests() {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.QuestReroll.TYPE)) {
			ClientPlayNetworking.send(FenteNiaPackets.QuestReroll.INSTANCE);
		}
	}

	static void purchaseCelestial(String nodeId) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.CelestialPurchase.TYPE)) {
			ClientPlayNetworking.send(new FenteNiaPackets.CelestialPurchase(nodeId));
		}
	}

	static void respecCelestial(List<String> nodeIds) {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.CelestialRespec.TYPE)) {
			// List.copyOf takes an immutable copy for the payload and throws on null elements.
			ClientPlayNetworking.send(new FenteNiaPackets.CelestialRespec(List.copyOf(nodeIds)));
		}
	}

	static void leaveCelestialPlane() {
		if (ClientPlayNetworking.canSend(FenteNiaPackets.LeaveCelestialPlane.TYPE)) {
			ClientPlayNetworking.send(FenteNiaPackets.LeaveCelestialPlane.INSTANCE);
		}
	}

	/**
	 * These three helpers read openTreeKey, which is null until onInitializeClient has run.
	 */
	static boolean matchesOpenTreeKey(class_11908 event) {
		return openTreeKey.method_1417(event);
	}

	static class_2561 openTreeKeyLabel() {
		return openTreeKey.method_16007();
	}

	static String openTreeKeyName() {
		return openTreeKey.method_1428();
	}

	// --- Quest HUD state: a local snapshot plus banner presentation. ---
	private static final QuestRegistry QUESTS = QuestRegistry.defaultRegistry();
	/**
	 * A banner stays up for four seconds; renderQuestBanner fades its background during the last
	 * one.
	 */
	private static final long BANNER_MILLIS = 4_000L;
	private static volatile ClientQuestState questState;
	private static class_2561 bannerTitle;
	private static class_2561 bannerSubtitle;
	private static long bannerUntil;
	private static volatile ClientCelestialState celestialState;

	static boolean bannerVisible() {
		return bannerTitle != null && bannerUntil > System.currentTimeMillis();
	}

	/**
	 * The receive time is stored with the snapshot; Gson decode errors and snapshots that fail the
	 * check are logged and dropped, leaving the previous state untouched.
	 */
	private static void acceptSnapshot(String json, class_310 client) {
		try {
			PlayerStateSnapshot snapshot = GSON.fromJson(json, PlayerStateSnapshot.class);
			if (!ClientSkillState.isWellFormed(snapshot)) {
				FenteNia.LOGGER.warn("Ignored malformed FenteNia player-state payload");
				return;
			}
			state = new ClientSkillState(snapshot, System.currentTimeMillis());
			SkillTrackerClient.snapshotChanged(client);
			notifyScreen(client);
		} catch (JsonParseException exception) {
			FenteNia.LOGGER.warn("Could not decode FenteNia player-state payload", exception);
		}
	}

	private static void acceptQuestSnapshot(String json, class_310 client) {
		try {
			QuestSnapshot snapshot = GSON.fromJson(json, QuestSnapshot.class);
			if (!ClientQuestState.isWellFormed(snapshot)) {
				FenteNia.LOGGER.warn("Ignored malformed FenteNia quest payload");
				return;
			}
			questState = new ClientQuestState(snapshot);
			notifyScreen(client);
		} catch (JsonParseException exception) {
			FenteNia.LOGGER.warn("Could not decode FenteNia quest payload", exception);
		}
	}

	private static void acceptCelestialSnapshot(String json, class_310 client) {
		try {
			CelestialSnapshot snapshot = GSON.fromJson(json, CelestialSnapshot.class);
			if (!ClientCelestialState.isWellFormed(snapshot)) {
				FenteNia.LOGGER.warn("Ignored malformed FenteNia celestial payload");
				return;
			}
			celestialState = new ClientCelestialState(snapshot);
			notifyScreen(client);
		} catch (JsonParseException exception) {
			FenteNia.LOGGER.warn("Could not decode FenteNia celestial payload", exception);
		}
	}

	static ClientCelestialState celestialState() {
		return celestialState;
	}

	/**
	 * The delta changes the current quest state in place and triggers no screen refresh; without a
	 * snapshot the progress is lost, but the completion banner still shows for any id found in the
	 * default registry.
	 */
	private static void acceptQuestDelta(FenteNiaPackets.QuestDelta delta) {
		ClientQuestState current = questState;
		if (current != null) {
			current.applyDelta(delta.questId(), delta.progress(), delta.required());
		}
		// Stage 1 marks the quest as completed.
		if (delta.stage() == 1) {
			QUESTS.find(delta.questId()).ifPresent(quest -> showBanner(
					class_2561.method_43471("fentenia.hud.quest_complete"),
					class_2561.method_43471(quest.titleTranslationKey())));
		}
	}

	/**
	 * Opens CelestialScreen with the awarded points and shows a banner with the rebirth count and
	 * those points.
	 */
	private static void openCelestialPlane(FenteNiaPackets.OpenCelestialPlane payload,
			class_310 client) {
		if (client == null) {
			return;
		}
		client.method_1507(new CelestialScreen(true, payload.pointsAwarded()));
		showBanner(
				class_2561.method_43469("fentenia.hud.reborn", payload.rebirth()),
				class_2561.method_43469("fentenia.hud.points_awarded", payload.pointsAwarded()));
	}

	/**
	 * Only the current screen is told, and only if it is one of these five types; any other screen
	 * gets nothing.
	 */
	private static void notifyScreen(class_310 client) {
		if (client == null) {
			return;
		}
		if (client.field_1755 instanceof SkillTreeScreen tree) {
			tree.onServerStateChanged();
		} else if (client.field_1755 instanceof MissingSkillsScreen missing) {
			missing.onServerStateChanged();
		} else if (client.field_1755 instanceof QuestScreen quests) {
			quests.onServerStateChanged();
		} else if (client.field_1755 instanceof CelestialScreen celestial) {
			celestial.onServerStateChanged();
		} else if (client.field_1755 instanceof RebirthScreen rebirth) {
			rebirth.onServerStateChanged();
		}
	}

	/**
	 * A new banner replaces any showing one and restarts the four-second window.
	 */
	private static void showBanner(class_2561 title, class_2561 subtitle) {
		bannerTitle = title;
		bannerSubtitle = subtitle;
		bannerUntil = System.currentTimeMillis() + BANNER_MILLIS;
	}

	/**
	 * The skill tracker ticks even with no player or connection; in that case jump tracking is
	 * reset so a stale press cannot trigger a double jump later.
	 */
	private static void onEndTick(class_310 client) {
		SkillTrackerClient.tick(client);
		if (client.field_1724 == null || client.method_1562() == null) {
			jumpWasDown = false;
			airborneTicks = 0;
			return;
		}

		// The loop consumes every queued press; presses made while a screen is open are used up
		// and ignored, not saved for later.
		while (openTreeKey.method_1436()) {
			if (client.field_1755 == null
					&& ClientPlayNetworking.canSend(FenteNiaPackets.RequestState.TYPE)) {
				FenteNiaScreens.openLast(client);
			}
		}

		while (dashKey.method_1436()) {
			if (client.field_1755 == null
					&& ClientPlayNetworking.canSend(FenteNiaPackets.Dash.TYPE)) {
				class_10185 input = client.field_1724.field_3913.field_54155;
				// Each axis is 1, 0 or -1; holding both opposite keys gives 0, so the server
				// receives only direction, not magnitude.
				float forward = (input.comp_3159() ? 1f : 0f) - (input.comp_3160() ? 1f : 0f);
				float strafe = (input.comp_3162() ? 1f : 0f) - (input.comp_3161() ? 1f : 0f);
				ClientPlayNetworking.send(new FenteNiaPackets.Dash(forward, strafe));
			}
		}

		// Any one of these five player checks counts as grounded, which resets the airtime counter
		// and restores the double jump.
		boolean grounded = client.field_1724.method_24828()
				|| client.field_1724.method_5799()
				|| client.field_1724.method_5681()
				|| client.field_1724.method_6101()
				|| client.field_1724.method_5765();
		airborneTicks = grounded ? 0 : Math.min(airborneTicks + 1, 1000);
		if (grounded) {
			doubleJumpSpent = false;
		}

		// Every condition must hold: a fresh press, at least two airborne ticks, no earlier double
		// jump this airtime, a DOUBLE_JUMP rank above zero, no open screen, the three player
		// checks below all false, and server support. With the jump on tick 0, ticks 1 and 2 make
		// airborneTicks 1 and then 2, so tick 2 is the earliest allowed.
		boolean jumpDown = client.field_1690.field_1903.method_1434();
		ClientSkillState current = state;
		if (jumpDown
				&& !jumpWasDown
				&& airborneTicks >= 2 // ignore the jump still being processed
				&& !doubleJumpSpent
				&& current != null
				&& current.rank(SkillId.DOUBLE_JUMP) > 0
				&& client.field_1755 == null
				&& !client.field_1724.method_7325()
				&& !client.field_1724.method_31549().field_7479
				&& !client.field_1724.method_6128()
				&& ClientPlayNetworking.canSend(FenteNiaPackets.DoubleJump.TYPE)) {
			// Marked spent before the velocity change and the send, so a double jump is never
			// repeated within one stretch of airtime.
			doubleJumpSpent = true;
			applyDoubleJump(client.field_1724, current.snapshot().doubleJumpStrength());
			ClientPlayNetworking.send(FenteNiaPackets.DoubleJump.INSTANCE);
		}
		jumpWasDown = jumpDown;
	}

	/**
	 * The vertical speed is replaced rather than added to, so a falling player still reaches the
	 * full strength; horizontal speed is kept.
	 */
	private static void applyDoubleJump(class_746 player, double strength) {
		class_243 velocity = player.method_18798();
		player.method_18800(velocity.field_1352, strength, velocity.field_1350);
		if (player.method_5624()) {
			// The yaw is converted from degrees to radians; the push adds 0.2 across the two
			// horizontal axes, so at yaw 0 the x part is 0 and z gains 0.2.
			float yaw = player.method_36454() * (float) (Math.PI / 180.0);
			player.method_18799(player.method_18798()
					.method_1031(-class_3532.method_15374(yaw) * 0.2, 0.0, class_3532.method_15362(yaw) * 0.2));
		}
		player.field_64356 = true;
		player.method_38785();
	}

	private static void renderDashCooldown(class_332 graphics) {
		class_310 client = class_310.method_1551();
		ClientSkillState current = state;
		if (client.field_1724 == null || client.field_1755 != null
				|| current == null || current.rank(SkillId.DASH) <= 0) {
			return;
		}
		long remaining = current.cooldownRemainingMillis("dash");
		if (remaining <= 0L) {
			return;
		}
		// Rounds up to the next tenth of a second, so 1201 ms becomes ceil(12.01) = 13 and shows
		// as 1.3, and any time left always shows as at least 0.1.
		double seconds = Math.ceil(remaining / 100.0) / 10.0;
		class_2561 text = class_2561.method_43469("fentenia.message.dash.cooldown", seconds);
		int centerX = graphics.method_51421() / 2;
		int y = graphics.method_51443() - 63;
		int width = client.field_1772.method_27525(text);
		// A translucent black box with 3 pixels of padding on each side sits behind the text, 63
		// pixels above the bottom edge.
		graphics.method_25294(centerX - width / 2 - 3, y - 2, centerX + width / 2 + 3, y + 11, 0x90000000);
		graphics.method_27534(client.field_1772, text, centerX, y, 0xFF80D8FF);
	}

	private static void renderQuestBanner(class_332 graphics) {
		class_310 client = class_310.method_1551();
		long remaining = bannerUntil - System.currentTimeMillis();
		if (client.field_1724 == null || client.field_1755 != null
				|| remaining <= 0
				|| bannerTitle == null) {
			return;
		}
		int centerX = graphics.method_51421() / 2;
		int y = 24;
		int width = client.field_1772.method_27525(bannerTitle);
		if (bannerSubtitle != null) {
			width = Math.max(width, client.field_1772.method_27525(bannerSubtitle));
		}
		// Fade over the final second of the display window.
		int alpha = remaining > 1_000L ? 0xC0 : (int) (0xC0L * remaining / 1_000L);
		graphics.method_25294(centerX - width / 2 - 8, y - 4, centerX + width / 2 + 8, y + 22, alpha << 24);
		graphics.method_27534(client.field_1772, bannerTitle, centerX, y, 0xFF9BE8A8);
		if (bannerSubtitle != null) {
			graphics.method_27534(client.field_1772, bannerSubtitle, centerX, y + 11, 0xFFE8EEF7);
		}
	}
}
