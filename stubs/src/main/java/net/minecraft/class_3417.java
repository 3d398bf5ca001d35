// Stand-in for Minecraft's SoundEvents (stubs/): the sounds the mod plays (some held as registry entries).
package net.minecraft;

/**
 * Each sound here is built from its id alone and is never registered, unlike Minecraft, where
 * every sound event in this class is registered in the sound event registry.
 */
public final class class_3417 {
    public static final class_3414 field_14716 = of("block.beacon.activate");
    public static final class_3414 field_14703 = of("block.beacon.power_select");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_3414 field_19344 = of("block.beacon.deactivate");
    public static final class_3414 field_14669 = of("block.end_portal.spawn");
    public static final class_3414 field_14931 = of("item.totem.use");
    public static final class_3414 field_14891 = of("ui.toast.challenge_complete");
    public static final class_3414 field_15195 = of("entity.player.levelup");
    public static final class_3414 field_14627 = of("entity.experience_orb.pickup");
    public static final class_3414 field_15008 = of("block.note_block.bass");
    public static final class_3414 field_14700 = of("block.enchantment_table.use");
    public static final class_3414 field_15119 = of("block.anvil.use");
    public static final class_3414 field_15197 = of("ui.button.click");
    public static final class_3414 field_14709 = of("entity.player.levelup.soft");
    public static final class_3414 field_47196 = of("entity.breeze.jump");
    public static final class_3414 field_47723 = of("entity.wind_charge.wind_burst");
    public static final class_6880<class_3414> field_15015 = entry("block.note_block.chime");
    public static final class_6880<class_3414> field_14725 = entry("block.note_block.bell");
    public static final class_6880<class_3414> field_15150 = entry("item.armor.equip_gold");

    private class_3417() {
    }

    private static class_3414 of(String path) {
        return new class_3414(class_2960.method_60656(path));
    }

    private static class_6880<class_3414> entry(String path) {
        class_3414 sound = of(path);
        return class_6880.of(class_5321.method_29179(class_7924.SOUND_EVENT, sound.id()), sound);
    }
}
