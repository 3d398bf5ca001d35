/*
 * Remembers the last tab opened across screens and builds a fresh screen for a tab on request.
 * Opening installs the new screen and then asks FenteNiaClient for state.
 */
package dev.fentenia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
final class FenteNiaScreens {
   private static FenteNiaScreen.Tab lastTab = FenteNiaScreen.Tab.SKILLS;

   private FenteNiaScreens() {
   }

   static FenteNiaScreen.Tab lastTab() {
      return lastTab;
   }

   static void open(class_310 client, FenteNiaScreen.Tab tab) {
      // With a null client, nothing happens and lastTab is left unchanged.
      if (client != null) {
         lastTab = tab;
         client.method_1507(create(tab));
         FenteNiaClient.requestState();
      }
   }

   static void openLast(class_310 client) {
      open(client, lastTab);
   }

   private static FenteNiaScreen create(FenteNiaScreen.Tab tab) {
      // Each call makes a new instance. The celestial screen always gets the arguments false and
      // 0.
      return switch (tab) {
         case SKILLS -> new SkillTreeScreen();
         case QUESTS -> new QuestScreen();
         case REBIRTH -> new RebirthScreen();
         case CELESTIAL -> new CelestialScreen(false, 0);
      };
   }
}
