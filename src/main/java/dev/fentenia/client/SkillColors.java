/*
 * Gives each skill branch a fixed ARGB color for client rendering, with the alpha byte at FF in
 * every value so each color is fully opaque.
 */
package dev.fentenia.client;

import dev.fentenia.skill.Branch;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Fixed ARGB color per branch. */
@Environment(EnvType.CLIENT)
final class SkillColors {
	private SkillColors() {
	}

	/**
	 * A switch expression with no default must cover every Branch constant, so adding a constant
	 * fails to compile until it gets a color here.
	 */
	static int branchColor(Branch branch) {
		return switch (branch) {
			case CORE -> 0xFFFFFFFF;
			case MINING -> 0xFFF2C94C;
			case COMBAT -> 0xFFEB5757;
			case MOBILITY -> 0xFF4AA3FF;
			case SURVIVAL -> 0xFF55C878;
			case ARCHERY -> 0xFF9BDB4D;
			case DEFENSE -> 0xFFB0BEC5;
			case NATURE -> 0xFF00A86B;
			case AQUATIC -> 0xFF29C3E0;
			case ARCANE -> 0xFFB07BF0;
			case SMITHING -> 0xFFD98E45;
			case INFERNAL -> 0xFFFF5A36;
			case EXPLORATION -> 0xFFEF8FD1;
			case ALCHEMY -> 0xFF56D9A6;
			case STEALTH -> 0xFF8A7BC8;
			case EARTH -> 0xFFA9805A;
			case BLOOD -> 0xFFC2334D;
			case WIND -> 0xFF9FE8E0;
			case LIGHT -> 0xFFFFE9A3;
			case FEAST -> 0xFFE2A45C;
			case HUNTER -> 0xFF7FA86B;
			case ENGINEERING -> 0xFF8FA0B8;
			case STORM -> 0xFF6C8CF5;
			case ILLUSION -> 0xFFD98FE0;
			case TITAN -> 0xFF6E7BA8;
			case FROST -> 0xFFA8E4FF;
			case SCAVENGER -> 0xFFC7B36A;
		};
	}
}
