package dev.fentenia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
final class FenteNiaScreens {
   /**
    * Static, so the last tab opened survives closing the screens; it starts at SKILLS.
    */
   private static FenteNiaScreen.Tab lastTab = FenteNiaScreen.Tab.SKILLS;

   private FenteNiaScreens() {
   }

   static FenteNiaScreen.Tab lastTab() {
      return lastTab;
   }

   static void open(class_310 client, FenteNiaScreen.Tab tab) {
      // A null client leaves lastTab unchanged and opens nothing.
      if (client != null) {
         lastTab = tab;
         client.method_1507(create(tab));
         // A state refresh is requested after every switch, including reopening via openLast.
         FenteNiaClient.requestState();
      }
   }

   static void openLast(class_310 client) {
      open(client, lastTab);
   }

   /**
    * Every call builds a fresh screen, so no screen state carries over between tab switches.
    */
   private static FenteNiaScreen create(FenteNiaScreen.Tab tab) {
      FenteNiaScreen screen;
      switch (tab) {
         case SKILLS:
            screen = new SkillTreeScreen();
            break;
         case QUESTS:
            screen = new QuestScreen();
            break;
         case REBIRTH:
            screen = new RebirthScreen();
            break;
         case CELESTIAL:
            screen = new CelestialScreen(false, 0);
            break;
         default:
            throw new MatchException(null, null);
      }

      return screen;
   }
}
