/*
 * Declares every custom payload the mod exchanges over the play connection and registers each
 * one's codec with Fabric's PayloadTypeRegistry: fourteen client-to-server requests and five
 * server-to-client updates. Each record pairs a TYPE, built from FenteNia.id with its own path,
 * with a CODEC, and its method_56479 returns that TYPE so a payload names its own type. Payloads
 * without fields share one INSTANCE per type, and their codec hands back that instance instead of
 * reading bytes. Payloads with fields encode their components in the order the codec lists them,
 * so sender and receiver must agree on that order. register() has to run during startup, before
 * any of these payloads is sent or received.
 */
package dev.fentenia.network;

import dev.fentenia.FenteNia;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Payload types exchanged between client and server, and their registration. */
public final class FenteNiaPackets {
	/**
	 * Passed as the size argument to the list codec of CelestialRespec.nodeIds; it is the only use
	 * of this constant here.
	 */
	public static final int MAX_RESPEC_ENTRIES = 512;
	/**
	 * Holder for constants and nested records only, so it is never instantiated.
	 */
	private FenteNiaPackets() {}

	/**
	 * Each TYPE is registered once, in the direction it travels: playC2S for player requests,
	 * playS2C for state the server pushes. A new payload needs a line here in the matching
	 * direction, or it cannot be encoded or decoded.
	 */
	public static void register() {
		PayloadTypeRegistry.playC2S().register(RequestState.TYPE, RequestState.CODEC);
		PayloadTypeRegistry.playC2S().register(PurchaseSkill.TYPE, PurchaseSkill.CODEC);
		PayloadTypeRegistry.playC2S().register(PurchaseAll.TYPE, PurchaseAll.CODEC);
		PayloadTypeRegistry.playC2S().register(ResetTree.TYPE, ResetTree.CODEC);
		PayloadTypeRegistry.playC2S().register(Rebirth.TYPE, Rebirth.CODEC);
		PayloadTypeRegistry.playC2S().register(Dash.TYPE, Dash.CODEC);
		PayloadTypeRegistry.playC2S().register(DoubleJump.TYPE, DoubleJump.CODEC);
		PayloadTypeRegistry.playC2S().register(QuestAccept.TYPE, QuestAccept.CODEC);
		PayloadTypeRegistry.playC2S().register(QuestAbandon.TYPE, QuestAbandon.CODEC);
		PayloadTypeRegistry.playC2S().register(QuestClaim.TYPE, QuestClaim.CODEC);
		PayloadTypeRegistry.playC2S().register(QuestReroll.TYPE, QuestReroll.CODEC);
		PayloadTypeRegistry.playC2S().register(CelestialPurchase.TYPE, CelestialPurchase.CODEC);
		PayloadTypeRegistry.playC2S().register(CelestialRespec.TYPE, CelestialRespec.CODEC);
		PayloadTypeRegistry.playC2S().register(LeaveCelestialPlane.TYPE, LeaveCelestialPlane.CODEC);
		PayloadTypeRegistry.playS2C().register(PlayerState.TYPE, PlayerState.CODEC);
		PayloadTypeRegistry.playS2C().register(QuestSync.TYPE, QuestSync.CODEC);
		PayloadTypeRegistry.playS2C().register(CelestialSync.TYPE, CelestialSync.CODEC);
		PayloadTypeRegistry.playS2C().register(QuestDelta.TYPE, QuestDelta.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenCelestialPlane.TYPE, OpenCelestialPlane.CODEC);
	}

	/**
	 * Field-less request: the codec always yields INSTANCE, so receivers get the same object and
	 * no bytes are read for it.
	 */
	public record RequestState() implements class_8710 {
		public static final RequestState INSTANCE = new RequestState();
		public static final class_8710.class_9154<RequestState> TYPE =
			new class_8710.class_9154<>(FenteNia.id("request_state"));
		public static final class_9139<class_9129, RequestState> CODEC =
			class_9139.method_56431(INSTANCE);
		/**
		 * Returns the static TYPE, the link the networking layer uses to find this payload's
		 * registered codec.
		 */
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request like RequestState, with its own TYPE path "purchase_all".
	 */
	public record PurchaseAll() implements class_8710 {
		public static final PurchaseAll INSTANCE = new PurchaseAll();
		public static final class_8710.class_9154<PurchaseAll> TYPE =
			new class_8710.class_9154<>(FenteNia.id("purchase_all"));
		public static final class_9139<class_9129, PurchaseAll> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Carries one skill id string, written via the skillId accessor and rebuilt through the
	 * canonical constructor.
	 */
	public record PurchaseSkill(String skillId) implements class_8710 {
		public static final class_8710.class_9154<PurchaseSkill> TYPE =
			new class_8710.class_9154<>(FenteNia.id("purchase_skill"));
		public static final class_9139<class_9129, PurchaseSkill> CODEC =
			class_9139.method_56434(class_9135.field_48554, PurchaseSkill::skillId, PurchaseSkill::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request with the TYPE path "reset_tree".
	 */
	public record ResetTree() implements class_8710 {
		public static final ResetTree INSTANCE = new ResetTree();
		public static final class_8710.class_9154<ResetTree> TYPE =
			new class_8710.class_9154<>(FenteNia.id("reset_tree"));
		public static final class_9139<class_9129, ResetTree> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request with the TYPE path "rebirth".
	 */
	public record Rebirth() implements class_8710 {
		public static final Rebirth INSTANCE = new Rebirth();
		public static final class_8710.class_9154<Rebirth> TYPE =
			new class_8710.class_9154<>(FenteNia.id("rebirth"));
		public static final class_9139<class_9129, Rebirth> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Carries two floats, forward then strafe; swapping the codec arguments would swap the two
	 * values on receipt.
	 */
	public record Dash(float forward, float strafe) implements class_8710 {
		public static final class_8710.class_9154<Dash> TYPE =
			new class_8710.class_9154<>(FenteNia.id("dash"));
		public static final class_9139<class_9129, Dash> CODEC =
			class_9139.method_56435(class_9135.field_48552, Dash::forward, class_9135.field_48552, Dash::strafe, Dash::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request with the TYPE path "double_jump".
	 */
	public record DoubleJump() implements class_8710 {
		public static final DoubleJump INSTANCE = new DoubleJump();
		public static final class_8710.class_9154<DoubleJump> TYPE =
			new class_8710.class_9154<>(FenteNia.id("double_jump"));
		public static final class_9139<class_9129, DoubleJump> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Carries one quest id string; QuestAbandon and QuestClaim below use the same one-string
	 * layout under different TYPE paths.
	 */
	public record QuestAccept(String questId) implements class_8710 {
		public static final class_8710.class_9154<QuestAccept> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_accept"));
		public static final class_9139<class_9129, QuestAccept> CODEC =
			class_9139.method_56434(class_9135.field_48554, QuestAccept::questId, QuestAccept::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Same wire layout as QuestAccept; only its TYPE path "quest_abandon" tells the two apart.
	 */
	public record QuestAbandon(String questId) implements class_8710 {
		public static final class_8710.class_9154<QuestAbandon> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_abandon"));
		public static final class_9139<class_9129, QuestAbandon> CODEC =
			class_9139.method_56434(class_9135.field_48554, QuestAbandon::questId, QuestAbandon::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Same wire layout as QuestAccept, under the TYPE path "quest_claim".
	 */
	public record QuestClaim(String questId) implements class_8710 {
		public static final class_8710.class_9154<QuestClaim> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_claim"));
		public static final class_9139<class_9129, QuestClaim> CODEC =
			class_9139.method_56434(class_9135.field_48554, QuestClaim::questId, QuestClaim::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request with the TYPE path "quest_reroll".
	 */
	public record QuestReroll() implements class_8710 {
		public static final QuestReroll INSTANCE = new QuestReroll();
		public static final class_8710.class_9154<QuestReroll> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_reroll"));
		public static final class_9139<class_9129, QuestReroll> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Carries one celestial node id string.
	 */
	public record CelestialPurchase(String nodeId) implements class_8710 {
		public static final class_8710.class_9154<CelestialPurchase> TYPE =
			new class_8710.class_9154<>(FenteNia.id("celestial_purchase"));
		public static final class_9139<class_9129, CelestialPurchase> CODEC =
			class_9139.method_56434(class_9135.field_48554, CelestialPurchase::nodeId, CelestialPurchase::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Carries a list of node id strings; the list codec is built from the string codec with
	 * MAX_RESPEC_ENTRIES as its size argument.
	 */
	public record CelestialRespec(List<String> nodeIds) implements class_8710 {
		public static final class_8710.class_9154<CelestialRespec> TYPE =
			new class_8710.class_9154<>(FenteNia.id("celestial_respec"));
		public static final class_9139<class_9129, CelestialRespec> CODEC =
			class_9139.method_56434(class_9135.field_48554.method_56433(class_9135.method_58000(MAX_RESPEC_ENTRIES)),
				CelestialRespec::nodeIds, CelestialRespec::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Field-less request with the TYPE path "leave_celestial_plane".
	 */
	public record LeaveCelestialPlane() implements class_8710 {
		public static final LeaveCelestialPlane INSTANCE = new LeaveCelestialPlane();
		public static final class_8710.class_9154<LeaveCelestialPlane> TYPE =
			new class_8710.class_9154<>(FenteNia.id("leave_celestial_plane"));
		public static final class_9139<class_9129, LeaveCelestialPlane> CODEC =
			class_9139.method_56431(INSTANCE);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Sends the whole player state as a single JSON string, so this codec does not change when the
	 * JSON shape changes.
	 */
	public record PlayerState(String json) implements class_8710 {
		public static final class_8710.class_9154<PlayerState> TYPE =
			new class_8710.class_9154<>(FenteNia.id("player_state"));
		public static final class_9139<class_9129, PlayerState> CODEC =
			class_9139.method_56434(class_9135.field_48554, PlayerState::json, PlayerState::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * The TYPE path is "quest_state", not "quest_sync", and receivers match on that path.
	 */
	public record QuestSync(String json) implements class_8710 {
		public static final class_8710.class_9154<QuestSync> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_state"));
		public static final class_9139<class_9129, QuestSync> CODEC =
			class_9139.method_56434(class_9135.field_48554, QuestSync::json, QuestSync::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Like QuestSync, its path "celestial_state" differs from the record name.
	 */
	public record CelestialSync(String json) implements class_8710 {
		public static final class_8710.class_9154<CelestialSync> TYPE =
			new class_8710.class_9154<>(FenteNia.id("celestial_state"));
		public static final class_9139<class_9129, CelestialSync> CODEC =
			class_9139.method_56434(class_9135.field_48554, CelestialSync::json, CelestialSync::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Four-field update whose wire order is questId, progress, required, stage.
	 */
	public record QuestDelta(String questId, int progress, int required, int stage) implements class_8710 {
		public static final class_8710.class_9154<QuestDelta> TYPE =
			new class_8710.class_9154<>(FenteNia.id("quest_delta"));
		public static final class_9139<class_9129, QuestDelta> CODEC =
			class_9139.method_56905(class_9135.field_48554, QuestDelta::questId, class_9135.field_48550,
				QuestDelta::progress, class_9135.field_48550, QuestDelta::required, class_9135.field_48550,
				QuestDelta::stage, QuestDelta::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}

	/**
	 * Server-to-client payload with three ints written as rebirth, pointsAwarded, graceSeconds.
	 */
	public record OpenCelestialPlane(int rebirth, int pointsAwarded, int graceSeconds)
		implements class_8710 {
		public static final class_8710.class_9154<OpenCelestialPlane> TYPE =
			new class_8710.class_9154<>(FenteNia.id("open_celestial_plane"));
		public static final class_9139<class_9129, OpenCelestialPlane> CODEC =
			class_9139.method_56436(class_9135.field_48550, OpenCelestialPlane::rebirth, class_9135.field_48550,
				OpenCelestialPlane::pointsAwarded, class_9135.field_48550, OpenCelestialPlane::graceSeconds,
				OpenCelestialPlane::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
	}
}
